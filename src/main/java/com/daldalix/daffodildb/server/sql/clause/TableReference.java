/*
 * Models a parsed table reference made of an optional reserved word, optional parentheses and a
 * table identifier that evaluate, clone and toString all read without checking for null. evaluate
 * yields the identifier's name unless a reserved word is present, in which case it fails. clone
 * builds a new instance from clones of each part that is present. toString joins the present parts
 * in source order.
 */
package com.daldalix.daffodildb.server.sql.clause;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;

public class TableReference implements DbObject{
   public RightParen rightParen;
   public TableIdentifier tableIdentifier;
   public LeftParen leftParen;
   public ReservedWord reservedWord;

   public Object evaluate(Object object) throws DatabaseException {
      // A reserved word here is rejected with error code DSE565, with the word as its argument,
      // before the identifier is read.
      if (reservedWord != null)
         throw new DatabaseException("DSE565", new Object[] {reservedWord});
      return tableIdentifier.getIdentifierName();
   }

   public Object clone() throws CloneNotSupportedException {
      ReservedWord r = null;
      LeftParen lP = null;
      RightParen rP = null;
      TableIdentifier tId = null;
   
      if (reservedWord != null)
         r = (ReservedWord) reservedWord.clone();
      if (leftParen != null)
         lP = (LeftParen) leftParen.clone();
      // Only tableIdentifier is cloned without a null check, so it must be set before clone is
      // called; absent optional parts stay null in the copy.
      tId = (TableIdentifier) tableIdentifier.clone();
      if (rightParen != null)
         rP = (RightParen) rightParen.clone();
      TableReference clonedTableReference = new TableReference();
      if (reservedWord != null)
         clonedTableReference.reservedWord = r;
      if (leftParen != null)
         clonedTableReference.leftParen = lP;
      clonedTableReference.tableIdentifier = tId;
      if (rightParen != null)
         clonedTableReference.rightParen = rP;
      return clonedTableReference;
   }

   public String toString() {
      StringBuffer str = new StringBuffer();
      if (reservedWord != null) {
         str.append("  ");
         str.append(reservedWord.toString());
      }
      if (leftParen != null) {
         str.append("  ");
         str.append(leftParen.toString());
      }
      // Each part is preceded by two spaces and the final trim drops the leading pair, so if only
      // the identifier is set and it prints as t, the result is "t".
      str.append("  ");
      str.append(tableIdentifier.toString());
      if (rightParen != null) {
         str.append("  ");
         str.append(rightParen.toString());
      }
      return (str.toString()).trim();
   }
}
