/*
 * Turns a text grammar into a tree of QueryNode objects that is built lazily, one rule at a time.
 * The constructor loads three things: the productions, keyed by their angle-bracketed labels, a
 * serialized list of names that get hashed node variants, and the reserved and non-reserved word
 * lists. getRule looks up a production and picks a node class for it by scanning its shape with
 * computeKind. It then parses the production with parseProduction, which calls getRule again for
 * every referenced rule, so parsing is a recursive descent. The maps builtRules and cachedRules
 * let repeated and recursive references share one node. ruleStack holds the names currently being
 * built, which is how recursive references are detected.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;
import com.daldalix.common.exception.DatabaseMessageException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * Builds grammar nodes on demand and memoizes them. The grammar and word-list resources must be
 * loaded, which the constructors do, before getRule is called.
 */
public class GrammarRuleParser implements GrammarBuilder {

  /**
   * Maps a label with its angle brackets, such as "<sign>", to the trimmed right-hand side text of
   * that production; only lookupProduction reads it.
   */
  HashMap grammarRules;
  /**
   * Nodes already built, keyed by rule name (with a "Rep" or "Opt" prefix for repetition and
   * optional kinds) or by terminal label, so the same group or reference reuses one node.
   */
  HashMap builtRules;
  /**
   * Consulted before builtRules by getRule and makeNamedRule. cacheRule adds to it only when
   * cacheEnabled is set, while flushTerminal always adds terminals to it.
   */
  HashMap cachedRules;
  /**
   * Names of the rules whose productions are being parsed right now, pushed before build and
   * popped after it; markReferenced and the "identifier part" check in parseProduction read it.
   */
  Stack ruleStack;
  /**
   * Nothing shown assigns it, so it stays false unless set from outside; while false, recursion
   * marking and the "token" and "boolean value expression" skips in parseProduction are active.
   */
  boolean cacheEnabled;
  /**
   * Created empty as a Stack, which is also a Vector, and checked together with hashRuleNames when
   * a node class is chosen.
   */
  Vector repeatedNames;
  /**
   * Rule names for which createRuleOfKind returns the hashed node variant; replaced by the
   * deserialized stack in loadHashMapRules.
   */
  Stack hashRuleNames;
  /**
   * Names excluded from the hashed variants even when they appear in hashRuleNames or
   * repeatedNames.
   */
  Vector specialNames;
  /**
   * Read only by recordWord; the default of -1 selects neither list.
   */
  int wordListMode = -1; // 1 for non-reserved words, 2 for reserved words

  /**
   * Both lists hold words normalized by normalizeName; flushTerminal tests each terminal against
   * them to choose its configuration key.
   */
  Vector reservedWords;
  Vector nonReservedWords;
  /**
   * Passed to configure for terminals found in the reserved or non-reserved lists; toIdentifier of
   * the same string becomes such a terminal's className.
   */
  String reservedWordKey = "SRESERVEDWORD1206543922";
  String nonReservedWordKey = "SNONRESERVEDWORD136444255";
  /**
   * When null, every resource comes from the classpath; otherwise files are resolved next to this
   * URL using only its protocol and path.
   */
  URL baseUrl;
  /**
   * Handed to every node's initialize call.
   */
  String rulePackage = "com.daldalix.database.sql";
  /**
   * Given to the constructor of every node this class creates.
   */
  ClassLoader classLoader;

  /**
   * Uses the classpath resources and the default rule package.
   */
  public GrammarRuleParser(ClassLoader classLoader) {
    this.classLoader = classLoader;
    initialize();
  }

  /**
   * Loads the grammar, hash-rule and word-list files from the directory given by baseUrl.
   */
  public GrammarRuleParser(URL baseUrl, String rulePack, ClassLoader classLoader) {
    this.classLoader = classLoader;
    this.rulePackage = rulePack;
    this.baseUrl = baseUrl;
    this.initialize();
  }

  /**
   * Creates the shared collections before any loader runs, because each loader writes into them.
   * Each loader catches its own exceptions, so a missing resource leaves that field as it was: an
   * empty hashRuleNames, or null word lists.
   */
  private void initialize() {
    try {
      grammarRules = new HashMap();
      builtRules = new HashMap();
      cachedRules = new HashMap();
      ruleStack = new Stack();
      hashRuleNames = new Stack();
      // A Stack is stored in the Vector field; only contains is used on it.
      repeatedNames = new Stack();
      specialNames = SqlGrammarTerms.definitionNames();
      loadGrammarRules();
      loadHashMapRules();
      loadWordLists();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Replaces the empty hashRuleNames created in initialize with a serialized Stack read from a
   * classpath resource or from the base directory.
   */
  private void loadHashMapRules() {
    try {
      ObjectInputStream ois = null;
      URL fileURL = null;
      if (baseUrl == null) {
        fileURL = getClass().getResource(
            "/com/daldalix/daffodildb/utils/parser/withHashMapRules.obj");
      }
      else {
        // Only the protocol and path of baseUrl are kept, so any host, port or query is dropped
        // when the file URL is formed.
        fileURL = new URL(baseUrl.getProtocol() + ":" + baseUrl.getPath() +
                          "/" + "withHashMapRules.obj");
      }ois = new ObjectInputStream(fileURL.openStream());
      hashRuleNames = (Stack) ois.readObject();
      ois.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  private void loadGrammarRules() {
    try {
      URL prodURL = null;
      if (baseUrl == null) {
        prodURL = getClass().getResource(
            "/com/daldalix/daffodildb/utils/parser/parser.schema");
      }
      else {
        // With a base URL this branch opens columnrenderer.schema in that directory rather than
        // parser.schema.
        prodURL = new URL(baseUrl.getProtocol() + ":" + baseUrl.getPath() +
                          "/" + "columnrenderer.schema");
      }LineNumberReader grammarFile = new LineNumberReader(
          new InputStreamReader(prodURL.openStream()));
      ArrayList prodRule = new ArrayList();
      String line, prodString = "";
      while (true) {
        line = grammarFile.readLine();
        // At end of file a production not followed by a blank line is still kept, then all
        // collected productions are stored.
        if (line == null) {
          if (prodString.length() > 0) {
            prodRule.add(prodString);
          }
          for (int i = 0; i < prodRule.size(); i++) {
            String ruleString = (String) prodRule.get(i);
            int startPos = ruleString.indexOf("::=");
            // A chunk without "::=" stops the process after tracing its text.
            if (startPos == -1) {
              DebugUtils.traceMessage("Error " + ruleString);
              System.exit(0);
            }
            String label = ruleString.substring(0, startPos).trim();
            String ruleDefn = ruleString.substring(startPos + 3).trim();
            grammarRules.put(label, ruleDefn);
            grammarFile.close();
          }
          break;
        }
        line = line.trim();
        // A blank line closes the current production; several blank lines in a row add nothing,
        // because the empty buffer is skipped.
        if (line.length() == 0) {
          if (prodString.length() > 0) {
            prodRule.add(prodString);
          }
          prodString = "";
        }
        else {
          prodString = prodString + " " + line;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Adds the node to cachedRules under the given label, but only when caching is on and the node
   * is not an optional, repetition or choice kind. Those kinds are left to builtRules only.
   */
  private void cacheRule(QueryNode rule, String originalLabel, String label) {
    if (rule instanceof OptionalRule || rule instanceof OptionalHashedRule) {
      // optional rules are never cached
    }
    else if (rule instanceof RepetitionRule ||
             rule instanceof PrefixChoiceRule ||
             rule instanceof HashMapRepetitionRule ||
             rule instanceof ChoiceRule) {
      // repetition and choice rules are never cached
    }
    else {
      if (this.cacheEnabled) {
        cachedRules.put(label , rule);
      }
    }
  }

  /**
   * Returns the normalizeName form of the name; it is used to give reserved and non-reserved
   * terminals their className.
   */
  String toIdentifier(String name) {
    StringBuffer sb = new StringBuffer(100);
    sb.append(normalizeName(name));
    return sb.toString();
  }

    /**
     * Turns a label into an identifier-like string: hyphens become underscores, and spaces,
     * colons, parentheses, backslashes and single quotes are dropped. For example "non-reserved
     * word" becomes "non_reservedword".
     */
    private String normalizeName(String name) {
        char[] ruleChars = name.toCharArray();
        StringBuffer nameSb = new StringBuffer();
        int len = ruleChars.length;
        for (int i = 0; i < len; i++) {
            if (ruleChars[i] == '-') {
                nameSb.append('_');
            } else if (ruleChars[i] != ' ' && ruleChars[i] != ':' && ruleChars[i] != '(' && ruleChars[i] != ')' && ruleChars[i] != '\\' && ruleChars[i] != '\'') {
                nameSb.append(ruleChars[i]);
            }
        }
        return nameSb.toString();
    }

  /**
   * Returns the node for a rule name, building it on the first request. The node is put into
   * builtRules before its production is parsed, so a recursive reference met while parsing finds
   * this partly built node instead of recursing again. The name is pushed onto ruleStack for the
   * whole build so that nested calls can see it.
   */
  public QueryNode getRule(String ruleName) {
    ruleName = ruleName.trim();
    if (cachedRules != null) {
      QueryNode preBuiltRule = (QueryNode) cachedRules.get(ruleName);
      if (preBuiltRule != null) {
        return preBuiltRule;
      }
    }
    // The undecorated name is kept, because decorateName may prefix ruleName with "Rep" or "Opt",
    // while productions and the recursion check need the plain name.
    String originalLabel = ruleName;
    QueryNode rule = (QueryNode) builtRules.get(ruleName);
    if (rule == null) {
      rule = createRule(ruleName);
      ruleStack.push(ruleName);
      ruleName = decorateName(rule, ruleName, -1);
      rule.initialize(ruleName , rulePackage);
      rule.key = rule.label;
      builtRules.put(ruleName , rule);

      cacheRule(rule , rule.className , rule.getLabel() );
      // Identifiers and quoted literals never parse their grammar production; their only child is
      // a special node that handles the text directly.
      if (ruleName.equalsIgnoreCase("regular identifier")) {
        addSpecialRule(rule);
      }
      else if (ruleName.equalsIgnoreCase("character string literal")) {
        addLiteralRule(true, rule);
      }
      else if (ruleName.equalsIgnoreCase("delimited identifier")) {
        addLiteralRule(false, rule);
      }
      else if (isLiteralKind(originalLabel)) {
        build(rule, originalLabel, 1);
      }
      else {
        build(rule, originalLabel, 0);
      }ruleStack.pop();
    }

    // Runs for freshly built rules and for cache hits in builtRules. A name is still on ruleStack
    // only when it is referenced from inside its own build, which marks that recursion.
    if (cacheEnabled == false && cachedRules.containsKey(originalLabel) == false) {
      markReferenced(originalLabel, rule);
    }
    return rule;
  }

  /**
   * For the "SQL 99" profile, serializes both word lists to fixed files, deleting any existing
   * file first; an I/O failure is printed and skipped.
   */
  private void saveWordLists(String profile) {
    if (profile.equalsIgnoreCase("SQL 99")) {
      try {
        File file = new File("c:\\nonReservedWord");
        if (file.exists())
          file.delete();
        FileOutputStream fileout = new FileOutputStream(file);
        ObjectOutputStream oos = new ObjectOutputStream(fileout);
        oos.writeObject(nonReservedWords);
        oos.close();

        File file1 = new File("c:\\reservedWord");
        if (file1.exists())
          file1.delete();
        FileOutputStream fileout1 = new FileOutputStream(file1);
        ObjectOutputStream oos1 = new ObjectOutputStream(fileout1);
        oos1.writeObject(reservedWords);
        oos1.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * For the "SQL 99" profile, creates or truncates a fixed file so that it holds only an object
   * stream header.
   */
  private void prepareDumpFiles(String profile) {
    if (profile.equalsIgnoreCase("SQL 99")) {
      try {
        File file = new File("c:\\vector");
        FileOutputStream fileout = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fileout);
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Appends the normalized label of a terminal to the list chosen by wordListMode (1 non-reserved,
   * 2 reserved), skipping duplicates and lists that are null.
   */
  private void recordWord(QueryNode theRule) {
    if (wordListMode == 1) {
      String word = normalizeName(theRule.label);
      if (nonReservedWords != null && !nonReservedWords.contains(word)) {
        nonReservedWords.add(word);
      }
    }
    if (wordListMode == 2) {
      String word = normalizeName(theRule.label);
      if (reservedWords != null && !reservedWords.contains(word)) {
        reservedWords.add(word);
      }
    }
  }

  /**
   * Replaces whatever children the identifier rule had with a single IdentifierRule keyed
   * "SpecialHandlingRule".
   */
  private void addSpecialRule(QueryNode oldRule) {
    ArrayList optionChildren = new ArrayList(1);
    QueryNode specialRule = new IdentifierRule(classLoader);
    specialRule.initialize("SpecialHandlingRule" , rulePackage);
    specialRule.key = "SpecialHandlingRule";
    optionChildren.add(specialRule);
    oldRule.setChildren(optionChildren);
  }

  /**
   * The flag is true for character string literals and false for delimited identifiers, and is
   * passed to the QuotedStringRule child that becomes the only child.
   */
  private void addLiteralRule(boolean isStringLiteral,
                              QueryNode newReferenceNode) {
    ArrayList optionChildren = new ArrayList(1);
    QueryNode specialRule = new QuotedStringRule(isStringLiteral, classLoader);
    specialRule.initialize("SpecialHandlingRule" , rulePackage);
    specialRule.key = "SpecialHandlingRule";
    optionChildren.add(specialRule);
    newReferenceNode.setChildren(optionChildren);

  }

  /**
   * Finds the first position of the referenced name in ruleStack and disables every rule from
   * there to the top. For example, with stack [A, B, C], a reference to A from C disables A, B and
   * C. Names not on the stack change nothing.
   */
  private void markReferenced(String referentRuleName, QueryNode ignore) {
    int index = ruleStack.indexOf(referentRuleName);
    if (index == -1) {
      return;
    }
    int topIndex = ruleStack.size() - 1;
    while (index <= topIndex) {
      // Rules are looked up by the names as pushed onto ruleStack.
      QueryNode rule = (QueryNode) builtRules.get(ruleStack.elementAt(index));
      if (! (rule.disabled)) {
        rule.disabled = true;
      }
      index++;
    }
  }

  /**
   * A character string literal gets its node class from hashRuleNames directly; every other rule
   * gets a class chosen from the shape of its production.
   */
  private QueryNode createRule(String ruleName) {
    if (ruleName.equalsIgnoreCase
        ("character string literal")) {

      if (hashRuleNames.contains("character string literal")) {
        return new CharStringHashRule(classLoader);

      }
      else {
        return new CharStringRule(classLoader);

      }
    }
    else {
      return createRuleOfKind(computeKind(lookupProduction(ruleName)) , ruleName);

    }
  }

  /**
   * Wraps the name in angle brackets to match the grammar map keys. It throws
   * DatabaseMessageException with code DSE885 for a blank name and DSE324 for a name with no
   * production.
   */
  private String lookupProduction(String ruleName) {
    ruleName = ruleName.trim();
    if (ruleName.length() == 0) {
      throw new DatabaseMessageException("DSE885" , new Object[] {ruleName});

    }
    ruleName = "<" + ruleName + ">";
    String productionName = (String) grammarRules.get(ruleName);
    if (productionName == null) {
      throw new DatabaseMessageException("DSE324" , new Object[] {ruleName});

    }
    return productionName;
  }

  /**
   * Parses the production into the given node, then initializes the node again with the
   * undecorated name, after getRule has initialized it with the decorated one.
   */
  private QueryNode build(QueryNode rule, String key2Productions,
                          int ruleKind) {
    String production = lookupProduction(key2Productions);
    rule = parseProduction(rule, production.toCharArray(), ruleKind);
    rule.initialize(key2Productions , rulePackage);
    return rule;
  }

  /**
   * Scans the production one character at a time. complexRules holds the nodes built so far.
   * nodeStack holds Integer indexes into complexRules together with the markers "[", "{" and "|".
   * Letters collect in sb until whitespace or a structural character turns them into a terminal.
   * Each closing bracket or bar collapses the entries above its marker into one node.
   */
  private QueryNode parseProduction(QueryNode rule, char[] production,
                                    int ruleKind) {
    ArrayList complexRules = new ArrayList();
    Stack nodeStack = new Stack();
    StringBuffer sb = new StringBuffer(100);

    Object[] ruleInfo;
    int prodLen = production.length;
    // Inside any rule nested under "identifier part", kind 2 makes bare words ReservedTokenRule
    // terminals.
    if (ruleStack.contains("identifier part")) {
      ruleKind = 2; // including keyword and multiple word rule
    }
    for (int i = 0; i < prodLen; i++) {
      switch (production[i]) {
        // Only "..." is special; a single or double dot falls through to default and becomes part
        // of the current word.
        case '.':
          if (i + 2 < prodLen) {
            if (production[i + 1] == '.' && production[i + 2] == '.') {
              // The repetition replaces the last node at the same list position, so the index
              // already on nodeStack now points at the repetition.
              complexRules.add(makeRepetition(complexRules));
              i = i + 2;
              break;
            }
          }
        default:
          if (production[i] == ' ') { //break terminal on whitespace
            flushTerminal(null, complexRules, sb, nodeStack,
                          ruleKind);
          }
          else {
            sb.append(production[i]);
          }
          break;

        case '<':
          // A production no longer than the length checks allow, such as the single character "<",
          // treats the character as literal text; the same guard applies to the other structural
          // characters.
          if (prodLen > 2) {
            flushTerminal(null, complexRules, sb, nodeStack,
                          ruleKind);
            ruleInfo = readRuleName(production, i);
            // readRuleName returns the position of the closing '>', and the loop's increment then
            // moves past it.
            i = ruleInfo[1].hashCode();
            if (!this.cacheEnabled &&
                ( (QueryNode) ruleInfo[0]).label.equalsIgnoreCase(
                    "boolean value expression") &&
                rule.label.equalsIgnoreCase("SQL 99")) {
              // When not caching, a "boolean value expression" reference inside the "SQL 99" rule
              // is dropped, and the latest entry on nodeStack is popped as well.
              nodeStack.pop();
              break;
            }
            // a token reference is skipped up to the next rule reference
            if (!this.cacheEnabled &&
                ( (QueryNode) ruleInfo[0]).label.equalsIgnoreCase("token")) {
              // Moves to just before the next '<', so the loop's increment lands on it; if there
              // is none, scanning ends.
              int j = i;
              while (j < prodLen && production[j] != '<') {
                j++;
              }
              i = j - 1;
              break;
            }

            complexRules.add((QueryNode) ruleInfo[0]);
            nodeStack.push(new Integer( (complexRules.size() - 1)));
          }
          else {
            sb.append(production[i]);
          }
          break;

        case '[':
          if (prodLen > 1) {
            flushTerminal(null, complexRules, sb, nodeStack,
                          ruleKind);
            nodeStack.push("[");
          }
          else {
            sb.append(production[i]);
          }
          break;

        case ']':
          if (prodLen > 1) {
            flushTerminal(null, complexRules, sb, nodeStack,
                          ruleKind);
            complexRules.add(closeBracket("]", nodeStack, complexRules));
            nodeStack.push(new Integer( (complexRules.size() - 1)));
          }
          else {
            sb.append(production[i]);
          }
          break;

        case '|':
          if (prodLen > 2) {
            // Everything since the last marker becomes one node, the left alternative. Its index
            // and a "|" marker are then pushed so that closeBracket or attachChildren can build
            // the choice.
            flushTerminal(null , complexRules , sb , nodeStack , ruleKind);
            //now build or rule and add it to stack
            complexRules.add(buildOrRule(nodeStack, complexRules));
            nodeStack.push(new Integer( (complexRules.size() - 1)));
            nodeStack.push("|");
          }
          else {
            sb.append(production[i]);
          }
          break;

        case '{':
          if (prodLen > 1) {
            flushTerminal(null , complexRules , sb , nodeStack , ruleKind);
            nodeStack.push("{");
          }
          else {
            sb.append(production[i]);
          }
          break;

        case '}':
          if (prodLen > 1) {
            flushTerminal(null , complexRules , sb , nodeStack , ruleKind);
            complexRules.add(closeBracket("}", nodeStack, complexRules));
            nodeStack.push(new Integer( (complexRules.size() - 1)));
          }
          else {
            sb.append(production[i]);
          }
          break;
      }

    }
    // Passing the rule itself means a production that is a single word configures the rule as that
    // terminal, when nothing was pushed, instead of adding a new node.
    flushTerminal(rule, complexRules, sb, nodeStack, ruleKind);
    return attachChildren(rule, complexRules, nodeStack);
  }

  /**
   * Returns the shared node for a group, creating it if needed. Both names get a "Rep" or "Opt"
   * prefix according to ruleKind. The cache is checked by decorated name and builtRules by
   * decorated key. When a node already exists, the children passed in are not used.
   */
  private QueryNode makeNamedRule(String ruleName, ArrayList children,
                                  int ruleKind, String originalKey2ClassName) {
    String ruleName2 = ruleName;
    ruleName = decorateName(null, ruleName, ruleKind);
    originalKey2ClassName = decorateName(null, originalKey2ClassName, ruleKind);

    QueryNode rule = null;
    if (cachedRules != null) {
      rule = (QueryNode) cachedRules.get(ruleName);
      if (rule != null) {
        return rule;
      }
    }
    rule = (QueryNode) builtRules.get(originalKey2ClassName);
    if (rule == null) {
      rule = createRuleOfKind(ruleKind , originalKey2ClassName);
      rule.initialize(ruleName , rulePackage);
      rule.setChildren(children);
      rule.key = originalKey2ClassName;
      builtRules.put(originalKey2ClassName , rule);
      this.cacheRule(rule, rule.className, rule.label);
    }
    return rule;
  }

  // wraps the last rule of the list into a repetition rule
  private QueryNode makeRepetition(ArrayList complexRules) {
    ArrayList children = new ArrayList();
    // Removing the last element and adding the wrapper in makeNamedRule's caller keeps list
    // positions unchanged.
    QueryNode rule = (QueryNode) complexRules.remove(complexRules.size() - 1);
    children.add(rule);

    String ruleKey = rule.label;
    return makeNamedRule(ruleKey, children, 4 , ruleKey);
  }

  /**
   * Moves every remaining stack entry into the rule's children. Entries are popped newest first,
   * so the highest index is removed from complexRules before lower ones and the children end up in
   * reverse textual order. At a "|" the alternative collected so far is merged into one node, the
   * remaining bars down to the nearest bracket are removed, and the counter is reset to the new
   * stack size.
   */
  public QueryNode attachChildren(QueryNode rule, ArrayList complexRules,
                                  Stack nodeStack) {
    int remainingTokens = nodeStack.size();
    if (remainingTokens == 0) {
      return rule;
    }

    //build rules for entire stack
    ArrayList children = new ArrayList();
    while (remainingTokens >= 1) {
      Object node = nodeStack.pop();
      if (node instanceof Integer) {
        children.add(complexRules.remove(node.hashCode()));
      }
      else if (node.equals("|")) {
        QueryNode sequence = buildAlternative(nodeStack, children, 1);
        if (sequence != null) {
          children = new ArrayList();
          children.add(sequence);
        }
        removeBars(nodeStack);
        // One is added because the decrement below runs before the next pop.
        remainingTokens = nodeStack.size() + 1;
      }
      remainingTokens--;
    }
    rule.setChildren(children);
    return rule;
  }

  /**
   * Merges two or more children into one kind-1 node named from the children. It returns null for
   * zero or one child, so the caller keeps its list unchanged.
   */
  private QueryNode buildAlternative(Stack ruleStack, ArrayList children,
                                     int bracketKind) {
    if (children.size() > 1) {
      String[] s = splitNames(children);
      return makeNamedRule(s[0], children, bracketKind, s[1]);
    }
    return null;
  }

  /**
   * Collects the characters after '<' up to '>' as a rule name and resolves it through getRule,
   * which recursively builds the referenced rule if needed.
   */
  private Object[] readRuleName(char[] production, int index) {
    //read rule name
    StringBuffer ruleName = new StringBuffer(100);
    while (true) {
      index++;
      if (production[index] == '>') {
        break;
      }
      ruleName.append(production[index]);
    }
    QueryNode rule = getRule(new String(ruleName));
    return new Object[] {
         rule, new Integer(index)};
  }

  /**
   * Turns the buffered word into a terminal node, adds it to complexRules and pushes its index.
   * The terminal's class comes from ruleKind: 1 KeywordRule, 2 ReservedTokenRule, otherwise
   * EndOfInputRule. A blank buffer is cleared without creating anything.
   */
  private void flushTerminal(QueryNode ruleNode, ArrayList complexRules,
                             StringBuffer sb, Stack nodeStack, int ruleKind) {
    if (sb.length() == 0) {
      return;
    }
    String word = new String(sb).trim();
    if (word.trim().equals("")) {
      sb.setLength(0);
      return;
    }
    // Applies only to the final flush of parseProduction, when the whole production was this one
    // word.
    if (nodeStack.size() == 0 && ruleNode != null) {
      EndOfInputRule terminal = (EndOfInputRule) ruleNode;
      terminal.configure(word,null);
      terminal.key = terminal.text;
      return;
    }
    EndOfInputRule terminal;
    if (ruleKind == 1) {
      terminal = new KeywordRule(classLoader);
    }
    else {
      if (ruleKind == 2) {
          terminal = new ReservedTokenRule(classLoader);

      }
      else {
        terminal = new EndOfInputRule(classLoader);
      }

    }

    terminal.initialize(word , rulePackage);
    String id = normalizeName(terminal.label);
    // "DATA" always counts as non-reserved and "ROWNUM" always counts as reserved, whatever the
    // lists contain; any other word is looked up by its normalized label.
    if ( (nonReservedWords.contains(id) || word.equalsIgnoreCase("DATA")) &&
        ! (word.equalsIgnoreCase("ROWNUM"))) {
      terminal.className = toIdentifier(nonReservedWordKey);
      terminal.configure(word,nonReservedWordKey);
    }
    else if ( (reservedWords.contains(id)) || (word.equalsIgnoreCase("ROWNUM"))) {
      terminal.className = toIdentifier(reservedWordKey);
      terminal.configure(word, reservedWordKey);
    }
    else {
      terminal.configure(word, null);
    }
    terminal.key = terminal.label;
    complexRules.add(terminal);
    nodeStack.push(new Integer(complexRules.size() - 1));
    // Terminals go into both maps under their label even when caching is off, so a later getRule
    // with that label returns this node.
    this.cachedRules.put(terminal.label, terminal);
    this.builtRules.put(terminal.label, terminal);
    sb.setLength(0);
  }

  /**
   * Loads the node's target class and creates an instance only where those fields are still null.
   * Any failure is ignored, which leaves the field null.
   */
  private void ensureLoaded(QueryNode grmRule, String classNme) {
    try {
      if (grmRule.targetClass == null) {
        grmRule.targetClass = Class.forName(classNme);
      }
      if (grmRule.instance == null) {
        grmRule.instance = grmRule.targetClass.newInstance();
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * Pops entries until the matching opener, collecting the enclosed nodes in reverse order. A "]"
   * sets bracketKind to 2 (optional), while "}" keeps -1 (plain grouping). A "|" inside merges the
   * pending alternative and marks that a choice is needed; the node stored in optionGroup only
   * signals this, because finishRule replaces it.
   */
  private QueryNode closeBracket(String terminator, Stack nodeStack,
                                 ArrayList complexRules) {
    int bracketKind = -1;
    ArrayList childRules = new ArrayList();
    QueryNode optionGroup = null;
    if (terminator.equals("}")) {
      terminator = "{";
    }
    if (terminator.equals("]")) {
      terminator = "[";
      bracketKind = 2;
    }

    Object terminatingChar;
    do {
      terminatingChar = nodeStack.pop();
      if (terminatingChar instanceof Integer) {
        childRules.add(complexRules.remove(terminatingChar.hashCode()));
      }
      else if (terminatingChar.equals("|")) {
        QueryNode sequence = buildAlternative(nodeStack, childRules, 1);
        if (sequence != null) {
          childRules = new ArrayList();
          childRules.add(sequence);
        }
        removeBars(nodeStack);
        optionGroup = createRuleOfKind(3 , "");
      }
    }
    while (!terminator.equals(terminatingChar));
    return finishRule(childRules, optionGroup, bracketKind);
  }

  /**
   * Removes every "|" from the top of the stack down to the nearest "{" or "[", or from the whole
   * stack when there is no bracket.
   */
  private void removeBars(Stack nodeStack) {
    for (int i = nodeStack.size() - 1; i >= 0; i--) {
      Object token = nodeStack.elementAt(i);
      if (token.equals("{") || token.equals("[")) {
        break;
      }
      else if (token.equals("|")) {
        nodeStack.removeElementAt(i);
      }
    }
  }

  /**
   * Combines the children of a bracket into one node. Take "[ <a> | <b> ]": the children arrive as
   * [b, a] with a choice mark, so a kind-3 choice node is built from them. That node is then
   * wrapped in a kind-2 optional node whose name gets the "Opt" prefix. A brace group with a
   * single child and no bar returns that child itself.
   */
  private QueryNode finishRule(ArrayList children, QueryNode optionChild,
                               int bracketKind) {
    if (children.size() == 1 && bracketKind != -1) {
      String[] str = splitNames(children);
      return makeNamedRule(str[0], children, bracketKind, str[1]);
    }
    if (optionChild != null) {
      String[] str = splitNames(children);
      String key = str[0];
      String key2 = str[1];
      // An existing choice with the same key is reused, and the new children are not used.
      if (builtRules.containsKey(key2)) {
        optionChild = (QueryNode) builtRules.get(key2);
      }
      else {
        optionChild = createRuleOfKind(3 , key2);
        optionChild.initialize(key , rulePackage);
        optionChild.key = key2;
        optionChild.setChildren(children);
        builtRules.put(key2, optionChild);
        cacheRule(optionChild, optionChild.className, optionChild.label);
      }
      children = new ArrayList();
      children.add(optionChild);
    }
    // Several children without a bar become one kind-1 sequence node.
    if (children.size() > 1) {
      String[] str = splitNames(children);
      optionChild = makeNamedRule(str[0], children, 1, str[1]);
      children = new ArrayList();
      children.add(optionChild);
    }
    if (bracketKind == -1) {
      if (optionChild == null) {
        return (QueryNode) children.remove(children.size() - 1);
      }
      return optionChild;
    }
    else {
      return makeNamedRule( ( (QueryNode) children.get(0)).label, children,
                           bracketKind, ( (QueryNode) children.get(0)).key);
    }
  }

  /**
   * Builds two names by concatenating the children from the last to the first without separators,
   * which restores textual order for lists filled newest first. The first name uses a terminal's
   * text and the second its label; other nodes contribute their label to both.
   */
  private String[] splitNames(ArrayList children) {
    StringBuffer name2 = new StringBuffer(100);
    StringBuffer name1 = new StringBuffer(100);
    int index = children.size() - 1;
    while (index >= 0) {
      QueryNode child = (QueryNode) children.get(index);
      if (child instanceof EndOfInputRule) {
        name2.append( ( (EndOfInputRule) child).text);
        name1.append( ( (EndOfInputRule) child).label);
      }
      else {
        try {
          name2.append(child.label);
          name1.append(child.label);
        }
        catch (Exception sArray) {
          DebugUtils.traceMessage(
              "RULE IS [ IN GETTINGNAMES() ]:: " + child + " BUFFER :: " +
                                   name2);
          System.exit(0);
        }
      }
      index--;
    }
    return new String[] {
        name2.toString(), name1.toString()};
  }

  /**
   * Maps a kind code to a node class: 1 sequence, 2 optional, 3 choice, 4 repetition, 5 terminal,
   * 6 character string. The hashed variant is chosen when the key is in hashRuleNames or
   * repeatedNames but not in specialNames. Any other code, such as the 0 or -1 used elsewhere,
   * returns null.
   */
  private QueryNode createRuleOfKind(int kind, String keye) {
    switch (kind) {
      case 1:
        // hashed variant when the name is listed as a hash rule
        if ( (hashRuleNames.contains(keye) || repeatedNames.contains(keye)) &&
            !specialNames.contains(keye)) {
          return new KeywordRule2(classLoader);
        }
        else {
          return new UnionNode(classLoader);
        }

      case 2:

        if ( (hashRuleNames.contains(keye) || repeatedNames.contains(keye)) &&
            !specialNames.contains(keye)) {
          return new OptionalHashedRule(classLoader);
        }
       else {
         return new OptionalRule(classLoader);
       }

      case 3:
        if ( (hashRuleNames.contains(keye) || repeatedNames.contains(keye)) &&
            !specialNames.contains(keye)) {
         return new ChoiceRule(classLoader);
        } else
        return new PrefixChoiceRule(classLoader);

      case 4:
        if ( (hashRuleNames.contains(keye) || repeatedNames.contains(keye)) &&
            !specialNames.contains(keye)) {
          return new HashMapRepetitionRule(classLoader);

        }else  return new RepetitionRule(classLoader);

      case 5:
        return new EndOfInputRule(classLoader);

      case 6:
          if ((hashRuleNames.contains(keye) ||   repeatedNames.contains(keye )) &&  !specialNames.contains(keye)) {

             return new CharStringHashRule(classLoader);

          }
          else return new CharStringRule(classLoader);

    }
    return null;
  }

  /**
   * Pops Integer entries from the top until a marker string or the bottom of the stack. One entry
   * is returned as it is; several are merged into a kind-1 node named by splitNames.
   */
  private QueryNode buildOrRule(Stack nodeStack, ArrayList complexRules) {
    int tokenLen = nodeStack.size();
    ArrayList childRules = new ArrayList();
    while (tokenLen >= 1) {
      Object token = nodeStack.peek();
      if (token instanceof Integer) {
        childRules.add(complexRules.remove(nodeStack.pop().hashCode()));
      }
      else if (token instanceof String) {
        break;
      }
      tokenLen--;
    }
    if (childRules.size() == 1) {
      return (QueryNode) childRules.get(0);
    }

    String[] str = splitNames(childRules);
    return makeNamedRule(str[0], childRules, 1, str[1]);

  }

  /**
   * Adds "Rep" for repetition kinds and "Opt" for optional kinds, chosen by ruleKind or by the
   * node's class. A null node only tests ruleKind. For example, "digit" with kind 4 becomes
   * "Repdigit".
   */
  private String decorateName(QueryNode rule, String ruleKey, int ruleKind) {
    if (ruleKind == 4 || rule instanceof RepetitionRule ||
        rule instanceof HashMapRepetitionRule) {
      return "Rep" + ruleKey;
    }
    if (ruleKind == 2 || rule instanceof OptionalRule || rule instanceof OptionalHashedRule) {
      return "Opt" + ruleKey;
    }
    return ruleKey;
  }

  /**
   * Reduces the production to a short stack of marker strings without building nodes: "<...>"
   * becomes "%A", "[...]" "&O" or "%S", "{...}" "^C", "..." replaces the top with "%R", and
   * uppercase words become "&O". For example, "<plus sign> | <minus sign>" reduces to ["%A", "|",
   * "%A"], which classify maps to 3, a choice.
   */
  private int computeKind(String ruleKey) {
    char[] production = ruleKey.trim().toCharArray();
    Stack nodeStack = new Stack();
    int prodLen = production.length;
    for (int i = 0; i < prodLen; i++) {
      switch (production[i]) {
        case '.':
          if (i + 2 < production.length) {
            if (production[i + 1] == '.' && production[i + 2] == '.') {
              nodeStack.pop();
              nodeStack.push("%R");
              i = i + 2;
              break;
            }
          }
        default:
          if (production[i] == ' ' || i >= production.length) {
            collapseUppercase(nodeStack);
          }
          else {
            nodeStack.push(new Character(production[i]));
          }
          break;

        case '<':
          if (prodLen > 2) {
            nodeStack.push("<");
          }
          else {
            nodeStack.push(new Character('<'));
          }
          break;

        case '[':
          if (prodLen > 1) {
            nodeStack.push("[");
          }
          else {
            nodeStack.push(new Character('['));
          }
          break;

        case ']':
          if (prodLen > 1) {
            reduceBracket(nodeStack, "[");
          }
          else {
            nodeStack.push(new Character(']'));
          }
          break;

        case '|':
          if (prodLen > 2) {
            nodeStack.push("|");
          }
          else {
            nodeStack.push(new Character('|'));
          }
          break;

        case '>':
          if (prodLen > 2) {
            reduceBracket(nodeStack, "<");
          }
          else {
            nodeStack.push(new Character('>'));
          }
          break;

        case '{':
          if (prodLen > 1) {
            nodeStack.push("{");
          }
          else {
            nodeStack.push(new Character('{'));
          }
          break;

        case '}':
          if (prodLen > 1) {
            reduceBracket(nodeStack, "{");
          }
          else {
            nodeStack.push(new Character('}'));
          }
          break;

      }
    }
    return classify(nodeStack);
  }

  /**
   * Pops the run of uppercase characters on top of the stack. Reaching a lowercase character
   * pushes "&O" and stops; emptying the whole stack also pushes "&O". A run sitting on a marker
   * string is removed without any replacement.
   */
  private void collapseUppercase(Stack nodeStack) {
    int index = nodeStack.size() - 1;
    while (index >= 0 && nodeStack.elementAt(index) instanceof Character) {
      if (Character.isUpperCase( ( (Character) nodeStack.elementAt(index)).
                                charValue())) {
        nodeStack.pop();
        index--;
        if (index < 0) {
          nodeStack.push("&O");
        }
      }
      else {
        nodeStack.push("&O");
        break;
      }
    }
  }

  /**
   * Any "|" gives a choice (3), unless the stack has two or fewer entries, which gives a terminal
   * (5). An empty stack also gives 5. For example, the six characters of "SELECT" contain no
   * marker, so classifyStack returns 5.
   */
  private int classify(Stack rightHandSide) {
    int firstIndex = rightHandSide.indexOf("|");
    int size = rightHandSide.size();
    if (firstIndex != -1) {
      if (size <= 2) {
        return 5;
      }
      return 3; //perfixChoice
    }
    if (size >= 1) {
      return classifyStack(rightHandSide);
    }
    return 5;
  }

  /**
   * A single marker gives 6, so a production that is just one reference, such as "<x>", gets a
   * character string node. Two or more entries including "&O", "^C", "%A" or "%R" give a sequence
   * (1); stacks with no markers give 5.
   */
  private int classifyStack(Stack rightHandSide) {
    boolean isSymbol = false;
    int size = rightHandSide.size();
    for (int i = 0; i < size; i++) {
      if (rightHandSide.elementAt(i) instanceof String) {
        String symbol = (String) rightHandSide.elementAt(i);
        if (size == 1) {
          return 6;
        }
        if (symbol.equals("&O") || symbol.equals("^C") || symbol.equals("%A") ||
            symbol.equals("%R")) {
          isSymbol = true;
        }
      }
    }
    return isSymbol ? 1 : 5;
  }

  // replaces the bracketed group on the stack by a marker symbol
  private void reduceBracket(Stack nodeStack, String prod) {
    String symbol;
    // Exactly one entry means the stack holds only the "[" of an empty "[]", which becomes "%S".
    if (prod.equals("[") && nodeStack.size() > 1) {
      symbol = "&O";
    }
    else if (prod.equals("[") && nodeStack.size() == 1) {
      symbol = "%S";
    }
    else if (prod.equals("{")) {
      symbol = "^C";
    }
    else {
      symbol = "%A";
      // For a closing '>', a stack of one entry gets "%S" pushed on top without popping, and an
      // empty stack gets ">".
      if (nodeStack.size() == 1) {
        nodeStack.push("%S");
        return;
      }
      if (nodeStack.empty()) {
        nodeStack.push(">");
        return;
      }
    }
    while (! (nodeStack.pop().equals(prod))) {}
    nodeStack.push(symbol);
  }

  /**
   * Names the literal-like rules whose bare words getRule turns into KeywordRule terminals.
   */
  private boolean isLiteralKind(String oriName) {
    if (oriName.equalsIgnoreCase("date literal") ||
        oriName.equalsIgnoreCase("time literal") ||
        oriName.equalsIgnoreCase("timestamp literal") ||
        oriName.equalsIgnoreCase("reserved word") ||
        oriName.equalsIgnoreCase("non-reserved word") ||
        oriName.equalsIgnoreCase("national character string literal") ||
        oriName.equalsIgnoreCase("bit string literal") ||
        oriName.equalsIgnoreCase("hex string literal") ||
        oriName.equalsIgnoreCase("binary string literal") ||
        oriName.equalsIgnoreCase("interval literal") ||
        oriName.equalsIgnoreCase("boolean literal") ||
        oriName.equalsIgnoreCase("multiplier")) {
      return true;
    }
    return false;
  }

  /**
   * Loads the reserved list first and then the non-reserved list. An exception in the first load
   * skips the second, leaving it null.
   */
  private void loadWordLists() {
    ObjectInputStream objectInputStream = null;

    try {
      Class class1 = this.getClass();
      URL reserveWords=null;
      if (baseUrl == null) {
        reserveWords = class1.getResource(
        "/com/daldalix/daffodildb/utils/parser/reservedWord.obj");
      }
      else {
        reserveWords = new URL(baseUrl.getProtocol() + ":" + baseUrl.getPath() +
                         "/" + "reservedWord.obj");

      }
      objectInputStream = new ObjectInputStream(reserveWords.openStream());
      this.reservedWords = (Vector) objectInputStream.readObject();
      objectInputStream.close();
      URL nonReserved = null;
      if (baseUrl == null) {
        nonReserved = class1.getResource(
        "/com/daldalix/daffodildb/utils/parser/nonReservedWord.obj");
      } else {
        nonReserved = new URL(baseUrl.getProtocol() + ":" + baseUrl.getPath() +
                           "/" + "nonReservedWord.obj");
      }
      objectInputStream = new ObjectInputStream(nonReserved.openStream());
      this.nonReservedWords = (Vector) objectInputStream.readObject();
     objectInputStream.close();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void scanArray(Object[] vector, boolean isNotUpper) {
    for (int i = 0; i < vector.length; i++) {}
  }

}
