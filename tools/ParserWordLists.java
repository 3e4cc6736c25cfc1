import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Stack;
import java.util.Vector;

/**
 * Writes the three serialized lists that the SQL grammar reads beside parser.schema:
 * reservedWord.obj and nonReservedWord.obj (java.util.Vector of the words of the productions
 * "reserved word" and "non-reserved word", each in the form the grammar parser looks up: "S" + word
 * + word.hashCode(), '-' as '_'), and withHashMapRules.obj (java.util.Stack of the rule names that
 * get memoizing nodes).
 *
 * Run from the project root after changing those productions: java tools/ParserWordLists.java
 */
public class ParserWordLists {
  static final Path DIR =
      Paths.get("src/main/resources/com/daldalix/daffodildb/utils/parser");
  static final String[] HASHED_RULES = {"digit", "Repdigit", "Optfraction",
      "unsigned numeric literal", "character string literal"};

  public static void main(String[] args) throws Exception {
    String grammar = new String(Files.readAllBytes(DIR.resolve("parser.schema")), "UTF-8");
    write("reservedWord.obj", words(grammar, "<reserved word>"));
    write("nonReservedWord.obj", words(grammar, "<non-reserved word>"));
    Stack hashed = new Stack();
    for (String name : HASHED_RULES) {
      hashed.push(name);
    }
    write("withHashMapRules.obj", hashed);
  }

  static Vector words(String grammar, String rule) {
    for (String production : grammar.split("\\n\\s*\\n")) {
      String[] parts = production.trim().split("::=", 2);
      if (parts[0].trim().equals(rule)) {
        Vector list = new Vector();
        for (String word : parts[1].split("\\|")) {
          word = word.trim();
          list.add(("S" + word + word.hashCode()).replace('-', '_'));
        }
        return list;
      }
    }
    throw new IllegalArgumentException("No production " + rule);
  }

  static void write(String file, Object list) throws Exception {
    File target = DIR.resolve(file).toFile();
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(target))) {
      out.writeObject(list);
    }
  }
}
