/*
 * Chooses among subrules in one of three ways set by the context. When not memoizing it takes the
 * first match. When memoizing and the cache holds this label it takes the longest match. Otherwise
 * it runs a binary search over sortedRules and then tries the alternatives in reverse order. A
 * failed child's ParseFailure code acts as a comparison result: a negative code moves the search
 * left, a positive one moves it right, and code 2 sends it to nearby rules. With disabled set, a
 * match is stored in pc.value and pc.label and then extended.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

public class PrefixChoiceRule extends QueryNode{

    /**
     * sortedRules must be ordered so that a child's negative failure code means the wanted rule
     * lies at a lower index, and a positive code means it lies at a higher index.
     */
    Object[] sortedRules,followerRules,alternatives,pendingRules,deferredRules;

    PrefixChoiceRule(ClassLoader classloader){
        super(classloader);
    }

    public Object evaluate(ParseContext pc) {

        if (!pc.memoizing) {
            return matchFirstAlternative(pc);
        }
        else if (pc.memoizing && pc.cache.containsKey(label)) {
            return matchLongest(pc);
        }
        else {
            return matchLastAlternative(pc);
        }
    }


    /**
     * Returns the first alternative whose match passes isValid. With disabled set, each match is
     * published in the context and the pass restarts from the first alternative, so the loop ends
     * only after a pass in which nothing matches; the last match is then returned. If nothing ever
     * matched, pc.retry falls back to the binary search.
     */
    private Object matchFirstAlternative(ParseContext pc){
        Object result=null;
        // A null alternatives array gives -1, so the loop body never runs.
        int alt=(alternatives==null?-1:alternatives.length);
        // when disabled is set, a match is stored in the context and the
        // alternatives are tried again from the first one
        scan:
        while(true){
            for(int i=0;i<alt;i++){
                Object value=((QueryNode)alternatives[i]).run(pc);
                if(!(value instanceof ParseFailure)){
                   if(isValid(pc))
                    {
                        result=value;
                        if(!disabled)
                            return result;
                        pc.value=result;
                        pc.label=label;
                        continue scan;
                    }
               }
            }
          if(result==null){
                     if(pc.retry)
                         return matchBinarySearch(pc);
                       else
                         return pc.failure;
               }
               else{
                   return result;
               }
        }

     }

     /**
      * Saves the incoming pc.value and pc.label, then tries the binary search before any
      * alternative and returns a success from it directly.
      */
     private Object matchLastAlternative(ParseContext pc){
            Object result=null,nodeValue=pc.value;
            String pendingLabel=pc.label; 
            
            Object searchResult=sortedRules==null?null:matchBinarySearch(pc);
            if(!(searchResult==null||(searchResult instanceof ParseFailure)))
                return searchResult;

            int alt=(alternatives==null?-1:alternatives.length);
            // After each alternative, the context value and label are reset to the saved pair.
            // Once a disabled match has been made, they are reset to that match and this rule's
            // label instead, so the earlier alternatives tried afterwards see it.
            for(int i=alt-1;i>=0;i--){
            Object value=((QueryNode)alternatives[i]).run(pc);
            if(!(value instanceof ParseFailure)){
               if(isValid(pc))
               {
                   result=value;
				   if(!disabled)
				   {return result;}
                   nodeValue=result;
                   pendingLabel=label;
               }
            }
            pc.value=nodeValue;
            pc.label=pendingLabel;
           }
      if(result==null){
        return pc.failure;
      }
      else{
         // A match made with disabled set is grown further by the follower rules.
         return extendWithFollowers(result,pc);
      }
     }


  /**
   * Collects the rules reachable through the children. A child is skipped when its key equals name
   * or this label, or is already on resolvedRules. Keys pushed on the stack are never popped, so a
   * rule reached through one child is not expanded again through another. If the merged list
   * equals the children in the same order, this rule stands for itself; an empty list gives null.
   */
  public Object resolve(String name,Stack resolvedRules){

          if(children==null||children.length==0)
              return null;
          int len=children.length-1;

          ArrayList nodes=new ArrayList();
          for(int i=0;i<children.length;i++){

            QueryNode q=(QueryNode)children[i];
            if(!nodes.contains(q))
              {if(!q.key.equalsIgnoreCase(name) && !label.equalsIgnoreCase(q.key) &&
                !resolvedRules.contains(q.key)){
                resolvedRules.push(q.key);

                Object[] mem=(Object[])q.resolve(name,resolvedRules);
                if(mem!=null){
                    for(int j=0;j<mem.length;j++){
                        if(!nodes.contains(mem[j])) nodes.add(mem[j]);
                    }
                }
              }
            }
          }

          if(!nodes.isEmpty()){
             if(Arrays.equals(nodes.toArray(),children))
                 return new Object[]{this};
             else return nodes.toArray();
          }
      return null;

  }
  /**
   * Walks the children like resolve but recurses through resolveAlternate. When anything is found,
   * a fresh resolve from this rule's own key decides the answer: non-null returns this rule alone,
   * otherwise the collected nodes are returned.
   */
  public Object resolveAlternate(String name,Stack resolvedRules){

            if(children==null||children.length==0)
                return null;
            int len=children.length;
            ArrayList nodes=new ArrayList();
            for(int i=0;i<len;i++){

              QueryNode q=(QueryNode)children[i];
              if(!nodes.contains(q))
                {if(!q.key.equalsIgnoreCase(name) && !label.equalsIgnoreCase(q.key) &&
                  !resolvedRules.contains(q.key)){
                  resolvedRules.push(q.key);

                  Object[] mem=(Object[])q.resolveAlternate(name,resolvedRules);
                  if(mem!=null){
                      for(int j=0;j<mem.length;j++){
                          if(!nodes.contains(mem[j])) nodes.add(mem[j]);
                      }
                  }
                }
              }
            }

            if(!nodes.isEmpty()){
               Stack stack=new Stack();
               stack.push(key);
                Object[] resArray=(Object[])resolve(key,stack);
               if(resArray!=null)
               {
            	   return new Object[]{this};
                   }
               else return nodes.toArray();
            }
        return null;
    }



  /**
   * Example with five rules: low 0 and high 4 try index 2; code -1 sets high to 1 and tries index
   * 0; code 1 then sets low to 1 and tries index 1. Code 0 ends the search with that failure. A
   * match from a disabled rule (checked on the matched rule, not on this one) is stored in the
   * context and extended by the followers.
   */
  private Object matchBinarySearch(ParseContext pc){
      if(sortedRules==null) return pc.failure;
      int low = 0;
      int high = sortedRules.length-1;
      int position=0;
      QueryNode node=null;
      Object result=null;
      while(low<=high){
         position=(low+high)/2;
         node=(QueryNode)sortedRules[position];
         result=node.run(pc);
         if(!(result instanceof ParseFailure)){
              if(!(node).disabled){
                  return result;
              }
               else{
                  pc.value=result;
                  pc.label=label;
                  return extendWithFollowers(result,pc);
               }
         }
         ParseFailure f=(ParseFailure)result;
         // Code 2 means only a prefix matched. The rules on either side are tried, then every rule
         // in the current range, and if all fail the search goes on with the code of the last
         // failure.
         if(f.code==2)
         {  Object neighbourResult=matchNeighbours(position-1,position+1,pc,low,high);
            if (!(neighbourResult instanceof ParseFailure))
            return neighbourResult;
             else
            f=(ParseFailure)neighbourResult;
         }
         if(f.code<0)
          {high=position-1;continue;}
         else if(f.code<=0)
          {return result;}
          else
          {low=position+1;continue;}
      }
      return pc.failure;
    }

     /**
      * A neighbour that matches is returned as it is, without the disabled handling that
      * matchRange applies; an index outside the array is skipped.
      */
     private Object matchNeighbours(int position1,int position2,ParseContext pc,int low,int high){
       Object result=null;

       if(position1>=0){
         if((!((result=((QueryNode)sortedRules[position1]).run(pc)) instanceof ParseFailure)))
           return result;
       }

       if(position2<sortedRules.length){
          if((!((result=((QueryNode)sortedRules[position2]).run(pc)) instanceof ParseFailure)))
            return result;
       }

      return matchRange(pc,low,high);
	 }

      private Object matchRange(ParseContext pc,int low,int high){
          Object result=null;
          QueryNode node=null;
          // high itself is tried too: low 2 and high 5 try rules 2, 3, 4 and 5.
          for(int position=low;position<=high;position++){
          node=(QueryNode)sortedRules[position];
           if(!((result=node.run(pc)) instanceof ParseFailure)){
                                 if(!(node).disabled){
                                     return result;
                                 }
                                 else{
                                     pc.value=result;
                                     pc.label=label;
                                     return extendWithFollowers(result,pc);
                                 }
		   }
           }
         return pc.failure;
       }


    /**
     * Gathers candidates into best instead of returning the first success, and offers only valid
     * matches that consumed input. A match from a rule that is not disabled also gets its
     * neighbours checked before best.value is returned, and best.value can be null if nothing was
     * offered.
     */
    private Object matchBinarySearchBest(ParseContext pc,BestMatch best){
        if(sortedRules==null) return pc.failure;
        int low = 0;
        int high = sortedRules.length-1;
        int position=0,startPosition;
        QueryNode node=null;
        Object result=null;
        startPosition=pc.position;
        while(low<=high){
           position=(low+high)/2;
           node=(QueryNode)sortedRules[position];
           result=node.run(pc);
           if(!(result instanceof ParseFailure)){
             if(startPosition!=pc.position)
				if(isValid(pc))
                        best.offer(result,pc.position);
                   if(!(node).disabled)
                   {
                     recordNeighbourMatches(position-1,position+1,pc,best,startPosition);
                     return best.value;
                   }
              else{
                  pc.value=best.value;
                  pc.label=label;
                  return extendBestMatch(best,pc);
                   }
           }
           ParseFailure f=(ParseFailure)result;
           // With pc.retry set, code 2 falls through as a positive code and the search moves
           // right.
           if((!pc.retry)&f.code==2){
              recordNeighbourMatches(position-1,position+1,pc,best,startPosition);
              return best.value;
           }

           if(f.code<0){
              high=position-1;continue;
            }
           else if(f.code<=0){
             return result;
           }
            else{
            low=position+1;continue;
        }
      }
      

      return pc.failure;
     }

     /**
      * Each neighbour runs from startPosition, so both are measured from the same point.
      * pc.position is left where the last run ended, and matchLongest moves it to best.position
      * when best advanced.
      */
     private void recordNeighbourMatches(int position1,int position2,ParseContext pc,BestMatch best,int startPosition){
           Object result=null;
           pc.position=startPosition;

           if(position1>=0){
             if((!((result=((QueryNode)sortedRules[position1]).run(pc)) instanceof ParseFailure))){
               if (startPosition!=pc.position)
                 if(isValid(pc))
                 best.offer(result,pc.position);
            }
           }

           if(position2<sortedRules.length){
             QueryNode node=(QueryNode)sortedRules[position2];
             pc.position=startPosition;
             if((!((result=node.run(pc)) instanceof ParseFailure))){
                if(startPosition!=pc.position)
                  if(isValid(pc))
                      best.offer(result,pc.position);
             }
           }

      }


  /**
   * Runs every alternative from the same start, last to first, and then the best-match binary
   * search, keeping the valid match that ends furthest. Because BestMatch replaces on equal end
   * positions, a tie goes to the one offered last: a lower-index alternative beats a higher one,
   * and a sortedRules match beats any alternative. It fails unless the winner consumed input.
   */
  private Object matchLongest(ParseContext pc){

        Object result=null,nodeValue=pc.value;
        String pendingLabel=pc.label;
        BestMatch best=new BestMatch();
        int startPosition=pc.position;
        int alt=(alternatives==null?-1:alternatives.length);
        for(int i=alt-1;i>=0;i--){
            if(!((result=((QueryNode)alternatives[i]).run(pc)) instanceof ParseFailure)){
                if(startPosition!=pc.position){
                    if(isValid(pc)){
                        best.offer(result,pc.position);}
                    // The position is rewound only after a match that consumed input.
                    pc.position=startPosition;
            }
           }
           pc.value=nodeValue;
           pc.label=pendingLabel;
      }
      matchBinarySearchBest(pc,best);
      if(best.position > startPosition){
          pc.position=best.position;
         if(!disabled){
              return best.value;
          }
         else{
  		  int posi=best.position;
		  pc.value=best.value;
		  pc.label=label;
              return extendBestMatch(best,pc);
		  }
		}
      else
      return pc.failure;
    }


     /**
      * Seeds best with the current match, then in rounds runs each follower from that match's end.
      * Example: a match ending at 10, with followers reaching 14 and 17, moves to 17. Without
      * disabled that match is returned; with disabled it becomes pc.value and another round starts
      * at 17. A round that gains nothing returns the current result, or a failure if it is null,
      * and clears the context value and label.
      */
     private Object extendWithFollowers(Object currentResult,ParseContext pc){
         BestMatch best = new BestMatch();
         best.offer(currentResult, pc.position);
         while (true) {
          int startPosition=pc.position;
          int lastMatchPosition=best.position;
          String pendingLabel=pc.label;
           Object nodeValue=pc.value;
           Object result=null;
           int alt=(followerRules==null?-1:followerRules.length);
          for(int i=alt-1;i>=0;i--){
             if(!((result=((QueryNode)followerRules[i]).run(pc)) instanceof ParseFailure)){
                  if(startPosition!=pc.position){
                      if(isValid(pc))
					best.offer(result,pc.position);

					pc.position=startPosition;
                   }
                }
                pc.value=nodeValue;
                pc.label=pendingLabel;
         }

         if (best.position > lastMatchPosition) {
           pc.position=best.position;
           currentResult = best.value;
           if(!disabled){
                 pc.value=null;
                 pc.label=null;
               return currentResult;
            }
            else{
               pc.value=currentResult;
               pc.label=label;
             }
          }
         else{
           if(currentResult!=null){
             pc.value=null;
             pc.label=null;
             return currentResult;
			 }
             else{
             pc.value=null;
             pc.label=null;
             return pc.failure;}
           }
        }
      }


      /**
       * Uses the same rounds as extendWithFollowers but starts from an existing BestMatch instead
       * of seeding one, so the first round compares against the end already recorded.
       */
      private Object extendBestMatch( BestMatch best,ParseContext pc){
          Object cur = best.value;
          while (true) {
           int startPosition=pc.position;
           int lastMatchPosition=best.position;
           String pendingLabel=pc.label;
            Object nodeValue=pc.value;
            Object result=null;
            int alt=(followerRules==null?-1:followerRules.length);
           for(int i=alt-1;i>=0;i--){
              if(!((result=((QueryNode)followerRules[i]).run(pc)) instanceof ParseFailure)){
                   if(startPosition!=pc.position){
                       if(isValid(pc))
					best.offer(result,pc.position);

					pc.position=startPosition;
                    }
                 }
                 pc.value=nodeValue;
                 pc.label=pendingLabel;
          }

          if (best.position > lastMatchPosition) {
            pc.position=best.position;
            cur = best.value;
            if(!disabled){
                  pc.value=null;
                  pc.label=null;
                return cur;
             }
             else{
                pc.value=cur;
     			pc.label=label;
              }
           }





           else{
             if(cur!=null){
               pc.value=null;
               pc.label=null;
               return cur;
           }
           else{
             pc.value=null;
             pc.label=null;
             return pc.failure;
            }
          }
         }
      }






    public String toString(){
        return "ORPRWithHashMap ["+label+"]" ;
    }
    public void reset() {
        DebugUtils.traceMessage("Diplaying Rule For OrwithHashMap "+label);
        for (int i = 0;i < children.length;i++) {
            DebugUtils.traceMessage(((QueryNode)children[i]).getLabel());
        }
    }

    public class BestMatch {
           Object value;
           int position = -1;

           /**
            * Accepts an offer that ends at or after the current best; the start value of -1 lets
            * the first offer through at any position.
            */
           void offer(Object value,int position) {
             if (position >= this.position) {
                this.value = value;
                this.position = position;
             }
           }
           public String toString () {
             return "[Best " + position +  " --  " + value + "]";
           }
    }
}
