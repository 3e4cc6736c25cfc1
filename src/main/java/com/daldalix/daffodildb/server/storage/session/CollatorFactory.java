package com.daldalix.daffodildb.server.storage.session;

import java.text.Collator;
import java.util.Locale;

import com.daldalix.common.exception.DatabaseException;

/**
 * Builds the SessionContext of a database from its catalog language ("en" or "en_US") and
 * strength (PRIMARY, SECONDARY, TERTIARY or IDENTICAL, as java.text.Collator names them).
 */
public class CollatorFactory {

  public static SessionContext getCollator(String language, String strength) throws DatabaseException {
    String[] parts = language.split("_");
    Locale locale = parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    Collator collator = Collator.getInstance(locale);
    String s = strength == null ? "" : strength.trim().toUpperCase();
    if (s.equals("PRIMARY"))
      collator.setStrength(Collator.PRIMARY);
    else if (s.equals("SECONDARY"))
      collator.setStrength(Collator.SECONDARY);
    else if (s.equals("TERTIARY"))
      collator.setStrength(Collator.TERTIARY);
    else if (s.equals("IDENTICAL"))
      collator.setStrength(Collator.IDENTICAL);
    return new SessionContext(collator);
  }
}
