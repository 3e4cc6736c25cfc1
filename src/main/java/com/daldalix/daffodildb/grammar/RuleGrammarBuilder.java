/*
 * Prepares a parsed SQL grammar for use: buildGrammar parses a token grammar and the requested
 * rule, then runs passes over both rule trees. splitRecursiveRules fills each choice rule's
 * follower rules and alternatives. visitRuleTree groups value-bearing alternatives into generated
 * prefix-choice rules. resolveRule replaces references to token rules with TokenRule nodes and
 * partitions choice alternatives. Every pass records rule keys in the shared visitedRules set to
 * stop at revisits, so buildGrammar clears it before each pass.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Stack;
import java.util.TreeSet;
import java.util.Vector;

public class RuleGrammarBuilder extends GrammarRuleParser implements GrammarBuilder {
  /**
   * Rules cached while parsing the token grammar, looked up by child label; a child whose label is
   * present is turned into a TokenRule.
   */
  HashMap ruleMap;
  /**
   * Keys of rules already handled in the current pass. A TreeSet of Strings throws
   * NullPointerException on a null key, which is why resolveRule defaults a missing key to the
   * label.
   */
  TreeSet visitedRules;
  Stack pendingStack;
  /**
   * Statement names that buildGrammar sets just before resolveRule; the partition methods read it,
   * so it must be set before they run.
   */
  Vector keywords;
  Comparator comparator;
  /**
   * When null, buildGrammar builds its token parser with the class-loader-only GrammarRuleParser
   * constructor.
   */
  URL grammarUrl;
  String grammarName;
  ClassLoader classLoader;
  
  public RuleGrammarBuilder(URL grammarUrl, String grammarName, ClassLoader classLoader){
    super(grammarUrl, grammarName, classLoader);
    this.classLoader=classLoader;
    this.grammarUrl = grammarUrl;
    this.grammarName = grammarName;
    this.visitedRules = new TreeSet();
  }
  
  /**
   * Leaves grammarUrl null, so buildGrammar builds its token parser from the class loader alone.
   */
  public RuleGrammarBuilder(ClassLoader classLoader){
    super(classLoader);
    this.classLoader=classLoader;
    this.visitedRules = new TreeSet();
  }

/**
 * Walks the rule tree depth-first, replacing token references and partitioning choice
 * alternatives. Choice rules have their follower rules, alternatives and sorted rules resolved
 * before partitioning, because partitioning checks each alternative's type and result. Other rules
 * resolve their children.
 */
private void resolveRule(QueryNode rule){
    if (rule instanceof EndOfInputRule) return;
    String ruleName = rule.key;
    if (ruleName == null) {
      rule.key = rule.label;
      ruleName = rule.key;
    }
    // A revisited non-choice rule still gets its token children replaced, but without recursion,
    // so cycles in the grammar end here.
    if (visitedRules.contains(ruleName)) {
      if (!(rule instanceof PrefixChoiceRule) && !(rule instanceof ChoiceRule)) resolveIdentifiers(rule.children);
      return;
    }
    if (rule instanceof PrefixChoiceRule) {
      visitedRules.add(ruleName);
      PrefixChoiceRule testRule = (PrefixChoiceRule)rule;
      resolveIdentifiersReverse(testRule.followerRules);
      resolveIdentifiersReverse(testRule.alternatives);
      resolveIdentifiersReverse(testRule.sortedRules);
      partitionPrefixChoiceChildren( (PrefixChoiceRule) rule);
    }else if (rule instanceof ChoiceRule){
      ChoiceRule testRule;
      visitedRules.add(ruleName);
      testRule = (ChoiceRule)rule;
      resolveIdentifiersReverse(testRule.followerRules);
      resolveIdentifiersReverse(testRule.alternatives);
      resolveIdentifiersReverse(testRule.sortedRules);
      partitionChoiceChildren( (ChoiceRule) rule);
    }else{
      visitedRules.add(ruleName);
      resolveIdentifiersReverse(rule.children);
    }
  }


/**
 * Replaces in place each child whose label names a token rule with a new TokenRule, from first to
 * last. Unlike resolveIdentifiersReverse, it does not descend into the other children.
 */
private void resolveIdentifiers(Object[] children){
    if (children == null) return;
    for (int i=0;i<children.length;i++){
      QueryNode identifierRule = (QueryNode)children[i];
      if (ruleMap.containsKey(identifierRule.label)){
        String nameWithPackage = identifierRule.sanitizeName(identifierRule.label,rulePackage);
        String identifierName = nameWithPackage.substring(nameWithPackage.lastIndexOf(".")+1);
        QueryNode tokenRule = null;
        // The last constructor argument is 3 for the regular identifier rule, 4 for delimited
        // identifier and 0 for any other token rule, with labels matched ignoring case.
        if (identifierRule.label.equalsIgnoreCase("regular identifier")){
          tokenRule = new TokenRule(nameWithPackage,identifierName,identifierName.toCharArray(), classLoader,3);
        }else if (identifierRule.label.equalsIgnoreCase("delimited identifier")){
          tokenRule = new TokenRule(nameWithPackage,identifierName,identifierName.toCharArray(), classLoader,4);
        }else{
          tokenRule = new TokenRule(nameWithPackage,identifierName,identifierName.toCharArray(), classLoader,0);
        }
        // The holder becomes the bare label when the old holder is a String array, and a
        // one-element array holding the label otherwise.
        if (identifierRule.holder instanceof String[]){
          tokenRule.holder = identifierRule.label;
        }else{
          tokenRule.holder = new String[]{identifierRule.label};
        }
        children[i] = tokenRule;
        
      }
    }
  }
  
  /**
   * Does the same replacement as resolveIdentifiers, but walks from the last child to the first
   * and calls resolveRule on each child that is not a token reference, so the whole subtree gets
   * resolved.
   */
  private void resolveIdentifiersReverse(Object[] children){
    if (children == null) return;
    for (int i=children.length - 1;i>= 0;i--){
      QueryNode identifierRule = (QueryNode)children[i];
      if (ruleMap.containsKey(identifierRule.label)){
        String nameWithPackage = identifierRule.sanitizeName(identifierRule.label,rulePackage);
        String identifierName = nameWithPackage.substring(nameWithPackage.lastIndexOf(".")+1);
        QueryNode tokenRule = null;
        if (identifierRule.label.equalsIgnoreCase("regular identifier")){
          tokenRule = new TokenRule(nameWithPackage,identifierName,identifierName.toCharArray(), classLoader,3);
        }else if (identifierRule.label.equalsIgnoreCase("delimited identifier")){
          tokenRule = new TokenRule(nameWithPackage,identifierName,identifierName.toCharArray(), classLoader,4);
        }else{
          tokenRule = new TokenRule(nameWithPackage,identifierName,identifierName.toCharArray(), classLoader,0);
        }
        if (identifierRule.holder instanceof String[]){
          tokenRule.holder = identifierRule.label;
        }else{
          tokenRule.holder = new String[]{identifierRule.label};
        }
        children[i] = tokenRule;
      }else {
        resolveRule(identifierRule);
      }
    }
  }

  /**
   * Adds the keys of all rules reachable from rule to visitedRules. Prefix-choice rules are
   * followed through their alternatives and follower rules rather than their children. Keys must
   * be non-null for the set lookup.
   */
  public void markRule(QueryNode rule){
    String ruleName = rule.key;
    if (rule instanceof EndOfInputRule) return;
    if (visitedRules.contains(ruleName)){
      return;
    }else{
      visitedRules.add(ruleName);
      if (rule instanceof PrefixChoiceRule){
        markChildren(((PrefixChoiceRule)rule).alternatives);
        markChildren(((PrefixChoiceRule)rule).followerRules);
      }else{
        markChildren(rule.children);
      }
    }
  }

  private void markChildren(Object [] children){
    if (children == null) return;
    for (int i=0;i<children.length;i++){
      QueryNode grandChild = (QueryNode)children[i];
      markRule(grandChild);
    }
  }

  /**
   * Depth-first pass that, for choice rules, asks each child through resolve and resolveAlternate
   * for its follower rules and alternatives, and stores the de-duplicated results in the rule.
   * Marking happens before the null-children check, so leaf rules are recorded as visited too.
   */
  public void splitRecursiveRules(QueryNode node){
    String ruleName = node.key;
    if (node instanceof EndOfInputRule) return;
    if (visitedRules.contains(ruleName)) return;
    visitedRules.add(ruleName);
    Stack stack = new Stack();
    QueryNode child;
    Object [] children = node.children;
    if (children == null) return;
    int n = children.length;
    int i;
    stack.push(ruleName);
    ArrayList followRuleList = new ArrayList();
    ArrayList alternativeList = new ArrayList();
    for (i=0;i<n;i++){
      child = (QueryNode)children[i];
      if (node instanceof PrefixChoiceRule){
        collectChildren((PrefixChoiceRule)node,stack,child,ruleName,followRuleList,alternativeList);
      }
      if (node instanceof ChoiceRule){
        collectChildren((ChoiceRule)node,stack,child,ruleName,followRuleList,alternativeList);
      }
      splitRecursiveRules(child);
    }
    // These arrays replace whatever the rule held before, ordered by when the children first
    // produced each entry.
    if (node instanceof PrefixChoiceRule){
      ((PrefixChoiceRule)node).followerRules = followRuleList.toArray();
      ((PrefixChoiceRule)node).alternatives = alternativeList.toArray();
    }
    if (node instanceof ChoiceRule){
      ((ChoiceRule)node).alternatives = alternativeList.toArray();
      ((ChoiceRule)node).followerRules = followRuleList.toArray();
    }
    
  }
  
  // Rules that yield a result are moved out of the alternatives and kept sorted apart.
  private void partitionChoiceChildren(ChoiceRule rule){
    ArrayList sorted = new ArrayList();
    ArrayList nonSorted = new ArrayList();
    QueryNode child;
    if (rule.alternatives == null) return;
    // Alternatives stay in alternatives when they are not repeated expression names and are
    // choice, keyword, hash or hash-repetition rules, or have a statement-name key. Other
    // alternatives with a non-null result move to sortedRules, and the rest stay.
    for (int i=0;i<rule.alternatives.length;i++){
      child = (QueryNode)(rule.alternatives[i]);
      if (!repeatedNames.contains(child.key)
          && (child instanceof ChoiceRule
          || child instanceof KeywordRule2
          || child instanceof CharStringHashRule
          || child instanceof HashMapRepetitionRule
          || keywords.contains(child.key))) {
        sorted.add(child);
      }
      else if (child.getResult() != null) {
        nonSorted.add(child);
      }
           else {
        sorted.add(child);
      }
    }
    rule.alternatives = sorted.toArray();
    // Existing sorted rules not already collected are appended before sorting; when nothing moved,
    // sortedRules is left as it was.
    if (!nonSorted.isEmpty()){
      if( rule.sortedRules != null && rule.sortedRules.length>0){
        for (int j = 0; j < rule.sortedRules.length; j++) {
          if (!nonSorted.contains(rule.sortedRules[j]))
            nonSorted.add(rule.sortedRules[j]);
        }
      }
      sortByName(nonSorted,rule);
      rule.sortedRules = nonSorted.toArray();
    }
  }

  /**
   * Same partition as partitionChoiceChildren, except that existing sorted rules are inserted at
   * the front. Because Arrays.sort on objects is stable, this changes the order only among rules
   * that PriorityComparator ranks equal.
   */
  private void partitionPrefixChoiceChildren(PrefixChoiceRule rule){
    ArrayList sorted = new ArrayList();
    ArrayList nonSorted = new ArrayList();
    QueryNode child;
    if (rule.alternatives == null) return;
    for (int i=0;i<rule.alternatives.length;i++){
      child = (QueryNode)(rule.alternatives[i]);
      if (!repeatedNames.contains(child.key)
          && (child instanceof ChoiceRule
          || child instanceof KeywordRule2
          || child instanceof CharStringHashRule
          || child instanceof HashMapRepetitionRule
          || keywords.contains(child.key))) {
        sorted.add(child);
      }
      else if (child.getResult() != null) {
        nonSorted.add(child);
      }
      else {
        sorted.add(child);
      }
    }
    rule.alternatives = sorted.toArray();
    if (!nonSorted.isEmpty()){
      if( rule.sortedRules != null && rule.sortedRules.length>0){
        for (int j = 0; j < rule.sortedRules.length; j++) {
          if (!nonSorted.contains(rule.sortedRules[j]))
            nonSorted.add(0,rule.sortedRules[j]);
        }
      }
      sortByName(nonSorted,rule);
      rule.sortedRules = nonSorted.toArray();
    }
  }
  
  /**
   * Sorts with PriorityComparator and refills the caller's list, so the new order is seen through
   * the same reference.
   */
  private void sortByName(ArrayList rules,QueryNode rule){
    Object [] list = rules.toArray();
    Arrays.sort(list,new PriorityComparator());
    rules.clear();
    rules.addAll(Arrays.asList(list));
  }

  /**
   * Asks child for follower rules and alternatives relative to ruleName, with each call starting
   * from a stack that holds only ruleName. Entries not already present, by equals, are appended; a
   * null result adds nothing.
   */
  private void collectChildren(PrefixChoiceRule rule, Stack stack, QueryNode child,String ruleName, ArrayList followRules,ArrayList alternatives){
    stack.clear();
    if (stack.size() == 0){
    }
    stack.add(ruleName);
    Object [] followingrules = (Object[])child.resolve(ruleName,stack);
    stack.clear();
    if (stack.size() == 0){
    }
    boolean debug = false;
    stack.add(ruleName);
    Object [] nonrecurselist = (Object[])child.resolveAlternate(ruleName,stack);
    if (ruleName.equalsIgnoreCase("SQL executable statement")){
    }
    if (followingrules != null) {
      for (int i = 0; i < followingrules.length; i++) {
        if (!followRules.contains(followingrules[i]))
          followRules.add(followingrules[i]);
      }
    }
    if (nonrecurselist != null) {
      for (int i = 0; i < nonrecurselist.length; i++) {
        if (debug)
          DebugUtils.traceMessage("Object is " + "******************************  " + "AFTER NONREC :::   " +
                            nonrecurselist[i]);
        if (!alternatives.contains(nonrecurselist[i])) {
          alternatives.add(nonrecurselist[i]);
          if (debug) DebugUtils.traceMessage("ADDED Object :::   " + nonrecurselist[i]);
        }
      }
    }
  }

  /**
   * Same as the prefix-choice overload, for plain choice rules.
   */
  private void collectChildren(ChoiceRule rule, Stack stack, QueryNode child,String ruleName, ArrayList followRules,ArrayList alternatives){
    stack.clear();
    if (stack.size() == 0){
    }
    stack.add(ruleName);
    Object [] followingrules = (Object[])child.resolve(ruleName,stack);
    stack.clear();
    if (stack.size() == 0){
    }
    boolean debug = false;
    stack.add(ruleName);
    Object [] nonrecurselist = (Object[])child.resolveAlternate(ruleName,stack);
    if (ruleName.equalsIgnoreCase("SQL executable statement")){
    }
    if (followingrules != null) {
      for (int i = 0; i < followingrules.length; i++) {
        if (!followRules.contains(followingrules[i]))
          followRules.add(followingrules[i]);
      }
    }
    if (nonrecurselist != null) {
      for (int i = 0; i < nonrecurselist.length; i++) {
        if (debug)
          DebugUtils.traceMessage("Object is " + "******************************  " + "AFTER NONREC :::   " +
                            nonrecurselist[i]);
        if (!alternatives.contains(nonrecurselist[i])) {
          alternatives.add(nonrecurselist[i]);
          if (debug) DebugUtils.traceMessage("ADDED Object :::   " + nonrecurselist[i]);
        }
      }
    }
  }

  /**
   * Traces the rule's children, then its alternatives unless there are none.
   */
  private void logPrefixChoiceRule(PrefixChoiceRule rule){
    for (int j=0;j<rule.children.length;j++){
      DebugUtils.traceMessage(" OBJECT IN RULES ::  " + rule.children[j]);
    }
    if (rule.alternatives == null || rule.alternatives.length == 0) return;
    DebugUtils.traceMessage(" RULE NAME IS : " + rule.label + "   NONRECURSIVE OBJECTS IS : ");
    for (int j=0;j<rule.alternatives.length;j++){
      DebugUtils.traceMessage(" OBJECT IS ::  " + rule.alternatives[j]);
    }
  }
  
  private void logChoiceRule(ChoiceRule rule){
    for (int j=0;j<rule.children.length;j++){
      DebugUtils.traceMessage(" OBJECT IN RULES ::  " + rule.children[j]);
    }
    if (rule.alternatives == null || rule.alternatives.length == 0) return;
    DebugUtils.traceMessage(" RULE NAME IS : " + rule.label + "   NONRECURSIVE OBJECTS IS : ");
    for (int j=0;j<rule.alternatives.length;j++){
      DebugUtils.traceMessage(" OBJECT IS ::  " + rule.alternatives[j]);
    }
  }


  /**
   * Walks the tree, sorting the digit rule's children and grouping each choice rule's alternatives
   * before descending. A revisit normally stops the walk, but once a rule keyed "identifier part"
   * has been visited, revisited rules are walked again.
   */
  private void visitRuleTree(QueryNode rule){
    if (rule instanceof EndOfInputRule) return;
    String ruleName = rule.key;
    Object [] childList = rule.children;
    if (childList == null) return;
    this.sortDigitRuleChildren(ruleName,rule);
    if (visitedRules.contains(ruleName)) {
      if (!visitedRules.contains("identifier part")) return;
    }else
      visitedRules.add(ruleName);
    QueryNode child;
    for (int i=0;i<childList.length;i++){
      child = (QueryNode)childList[i];
      if (rule instanceof PrefixChoiceRule)
        this.groupPrefixChoiceAlternatives((PrefixChoiceRule)rule);
      if (rule instanceof ChoiceRule)
        this.groupChoiceAlternatives((ChoiceRule)rule);
      visitRuleTree(child);
    }
  }


  /**
   * Runs visitRuleTree on each child; rule.children must be non-null here.
   */
  private void visitChildren(QueryNode rule){
    Object [] childList = rule.children;
    for (int i=0;i<childList.length;i++){
      QueryNode child = (QueryNode)childList[i];
      visitRuleTree(child);
    }
  }

  /**
   * Wraps each run of consecutive alternatives with a non-null value into one generated rule; the
   * other alternatives keep their places. For [v1, v2, X, v3], where only X has no value, the
   * result is [G1(v1,v2), X, G2(v3)].
   */
  private void groupChoiceAlternatives(ChoiceRule rule){
    ArrayList finalList = new ArrayList();
    ArrayList newtempList = new ArrayList();
    for (int i=0;i<rule.alternatives.length;i++){
      QueryNode child = (QueryNode)rule.alternatives[i];
      if (child.getValue() != null) {
        newtempList.add(child);
      }else{
        // Closes any run collected so far, so its group lands before child; an empty run adds
        // nothing.
        this.groupChildren(newtempList,finalList,false);
        finalList.add(child);
      }
    }
    if (!newtempList.isEmpty()) this.groupChildren(newtempList, finalList, false);
    rule.alternatives = finalList.toArray();
  }

  /**
   * Same grouping as groupChoiceAlternatives, for prefix-choice rules.
   */
  private void groupPrefixChoiceAlternatives(PrefixChoiceRule rule){
    boolean ensureStrings = false;
    ArrayList finalList = new ArrayList();
    ArrayList newtempList = new ArrayList();
    for (int i=0;i<rule.alternatives.length;i++){
      QueryNode child = (QueryNode)rule.alternatives[i];
      if (child.getValue() != null) {
        newtempList.add(child);
      } else {
        this.groupChildren(newtempList, finalList, ensureStrings);
        finalList.add(child);
      }
    }
    if (!newtempList.isEmpty()) this.groupChildren(newtempList, finalList, ensureStrings);
    rule.alternatives = finalList.toArray();
  }

  // Wraps the collected rules into one generated sequence rule and appends it to finalList.
  private void groupChildren(ArrayList newList,ArrayList finalList,boolean ensureStrings){
    // The generated name serves as both label and key, because the visit and resolve passes track
    // rules by key.
    if (newList.isEmpty()) return;
    String name = UniqueNameGenerator.nextName();
    PrefixChoiceRule newRule = new PrefixChoiceRule(classLoader);
    newRule.label = name;
    newRule.key = name;
    this.sortChildList(newList);
    newRule.sortedRules = newList.toArray();
    finalList.add(newRule);
    // Clearing lets the caller reuse the same list for the next run.
    newList.clear();
  }

  private void sortChildList(ArrayList list){
    Object [] children = list.toArray();
    Arrays.sort(children, new ChildOrderComparator());
    list.clear();
    list.addAll(Arrays.asList(children));
  }

  /**
   * Only a rule named digit, ignoring case, is touched. Its children are sorted in place by
   * ChildOrderComparator and the same array becomes sortedRules, so the rule must be a ChoiceRule.
   */
  private void sortDigitRuleChildren(String ruleName,QueryNode rule){
    if (ruleName.equalsIgnoreCase("digit")){
      Object [] children = rule.children;
      Arrays.sort(children, new ChildOrderComparator());
      ((ChoiceRule)rule).sortedRules = rule.children;
    }
  }

  /**
   * Order matters here. Each pass uses visitedRules to stop at revisits, so the set is cleared
   * between passes. keywords must be set before resolveRule, because partitioning reads it.
   */
  public QueryNode buildGrammar(String keyWord){
    visitedRules.clear();
    GrammarRuleParser ruleParser;
    if (grammarUrl==null) ruleParser = new GrammarRuleParser(classLoader);
    else ruleParser = new GrammarRuleParser(grammarUrl, grammarName, classLoader);
    ruleParser.repeatedNames = SqlGrammarTerms.expressionNames();
    ruleParser.cacheEnabled = true;
    boolean debug = QueryNode.debugView;
    // Debug output is turned off while the token grammar is parsed, and the earlier setting is put
    // back afterwards.
    QueryNode.debugView = false;
    System.currentTimeMillis();
    QueryNode rootNode = ruleParser.getRule("token");
    // The token parser's cached rules become the lookup that decides which children resolveRule
    // turns into TokenRule nodes.
    ruleMap = ruleParser.cachedRules;
    QueryNode.debugView = debug;

    this.repeatedNames = SqlGrammarTerms.expressionNames();
    System.currentTimeMillis();
    // repeatedNames is set on this parser first; partitioning later reads the same set.
    QueryNode aRule = super.getRule(keyWord);
    System.currentTimeMillis();
    
    // A different comparator is set before each split pass: RuleNameComparator2 for the requested
    // rule and RuleNameComparator for the token root.
    this.comparator = new RuleNameComparator2();
    this.splitRecursiveRules(aRule);
    visitedRules.clear();
    this.comparator = new RuleNameComparator();
    this.splitRecursiveRules(rootNode);
    visitedRules.clear();
    this.visitRuleTree(rootNode);
    // Both trees share the non-terminal name cache, and the requested rule keeps the token root as
    // its tokenizer.
    aRule.cache = SqlGrammarTerms.nonTerminalNames();
    rootNode.cache = aRule.cache;
    aRule.tokenizer = rootNode;
    this.keywords = SqlGrammarTerms.statementNames();
    this.visitedRules.clear();
    resolveRule(aRule);
    return aRule;
  }

  private void saveStack(){
    try{
      FileOutputStream out = new FileOutputStream("c:\\hashFile");
      ObjectOutputStream obout = new ObjectOutputStream(out);
      obout.writeObject(pendingStack);
      obout.close();
    }catch(Exception ex){ex.printStackTrace();
    }
  }

}
