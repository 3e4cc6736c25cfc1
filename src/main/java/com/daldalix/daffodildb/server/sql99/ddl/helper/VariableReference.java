package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * A column reference of a statement that stands for a value given to the statement from outside
 * its tables (a routine's parameter, a trigger's old or new row value through its REFERENCING
 * alias). It takes the reference's place in the parse tree as a parameter node holding the value
 * of the run, so the query layer evaluates it as a value of no column.
 */
public class VariableReference extends DynamicParameter {

  /** The slot (among the values of a run) a reference stands for: -1 for none. */
  public interface Slots {
    int slot(ColumnReference column) throws DatabaseException;
  }

  private final int slot;
  private final String text;

  private VariableReference(int slot, String text) {
    this.slot = slot;
    this.text = text;
  }

  /**
   * Puts a VariableReference in the place of each column reference of the parse tree (in its
   * subqueries too) that stands for a slot, where its place takes one: the references put.
   */
  public static ArrayList replace(Object tree, Slots slots) throws DatabaseException {
    ArrayList found = new ArrayList();
    walk(tree, slots, found);
    return found;
  }

  /** Gives each of the references its slot's value. */
  public static void bind(ArrayList references, Object[] values) {
    for (int i = 0; i < references.size(); i++) {
      VariableReference reference = (VariableReference) references.get(i);
      reference.setValue(values[reference.slot]);
    }
  }

  private static void walk(Object node, Slots slots, ArrayList found) throws DatabaseException {
    if (node == null || node.getClass().isArray() && node.getClass().getComponentType().isPrimitive())
      return;
    if (node.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(node); i++) {
        Object item = Array.get(node, i), put = replacement(item, slots);
        if (put != null && node.getClass().getComponentType().isInstance(put)) {
          Array.set(node, i, put);
          found.add(put);
        }
        else
          walk(item, slots, found);
      }
      return;
    }
    if (!node.getClass().getName().startsWith("com.daldalix."))
      return;
    Field[] fields = node.getClass().getFields();
    for (int i = 0; i < fields.length; i++) {
      if (Modifier.isStatic(fields[i].getModifiers()) || !fields[i].getName().startsWith("_"))
        continue;
      try {
        Object child = fields[i].get(node), put = replacement(child, slots);
        if (put != null && fields[i].getType().isInstance(put)) {
          fields[i].set(node, put);
          found.add(put);
        }
        else
          walk(child, slots, found);
      }
      catch (IllegalAccessException ex) {
        throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
      }
    }
  }

  private static Object replacement(Object node, Slots slots) throws DatabaseException {
    if (!(node instanceof ColumnReference) || ((ColumnReference) node).table != null)
      return null;
    int slot = slots.slot((ColumnReference) node);
    return slot < 0 ? null : new VariableReference(slot, node.toString());
  }

  public String toString() {
    return text;
  }
}
