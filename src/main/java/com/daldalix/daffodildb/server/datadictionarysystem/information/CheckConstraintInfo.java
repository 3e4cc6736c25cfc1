/*
 * Carries a check constraint's name, condition text, deferrability and type string, and writes
 * them to or reads them from an object stream. type starts as ConstraintType.CHECK, but
 * readExternal overwrites it with whatever value was written.
 */
package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.daffodildb.server.sql99.e.ConstraintType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CheckConstraintInfo implements _CheckConstraintInfo{
	String name;
	String checkCondition;
	String type = ConstraintType.CHECK;
	String deferrable;
	public String getName(){
		return name;
	}
	
	  /**
	   * Reads in the same order writeExternal writes (name, condition, deferrable, type); changing
	   * one order without the other would swap field values.
	   */
	  public void readExternal(ObjectInput objectinput) throws IOException,
	  ClassNotFoundException {
	name = (String)objectinput.readObject();
	checkCondition = (String)objectinput.readObject();
	deferrable = (String)objectinput.readObject();
	type = (String)objectinput.readObject();
	  }

	  public void writeExternal(ObjectOutput objectoutput) throws IOException {
	objectoutput.writeObject(name);
	objectoutput.writeObject(checkCondition);
	objectoutput.writeObject(deferrable);
	objectoutput.writeObject(type);
	  }

	  public String getCheckCondition() {
		return checkCondition;
	}

	public String getType() {
		return type;
	}

	public String getDeferrability() {
		return deferrable;
	}

}
