/*
 * Wraps an array of constraint records and picks out subsets by comparing each record's type
 * string, ignoring case, with the type for check, primary key, unique or foreign constraints. Each
 * filter returns null instead of an empty array when nothing matches, so callers must test for
 * null. The array is stored as given and is the whole serialized form.
 */
package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.daffodildb.server.sql99.e.ConstraintType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class ConstraintInformation implements _ConstraintInformation{

	/**
	 * Every filter and getAllConstraints dereference this array and each element's getType or
	 * getName, so it and its elements must be non-null.
	 */
	_ConstraintInfo[] constraintInfo;
	public ConstraintInformation(_ConstraintInfo[] constraintInfo) {
		this.constraintInfo = constraintInfo;
	}

	 public ConstraintInformation() {
	 }
	public _ConstraintInfo getConstraintInfo(int index){
		return constraintInfo[index];
	}

	/**
	 * Returns only the constraint names as a list, in array order.
	 */
	ArrayList getAllConstraints(){
	  ArrayList list = new ArrayList();
		for(int i = 0; i< this.constraintInfo.length;i++){
			list.add(this.constraintInfo[i].getName());

		}
	  return list;
	}

	public _ConstraintInfo[] getAllCheckConstraints(){
		ArrayList list = new ArrayList();
		int size = constraintInfo.length;
		for(int i =0 ; i < size; i++){
			if(constraintInfo[i].getType().equalsIgnoreCase(ConstraintType.CHECK))
				list.add(constraintInfo[i]);
		}
		return list.size() == 0 ? null : (_ConstraintInfo[])list.toArray(new _ConstraintInfo[0]);
	}

	public _ConstraintInfo[] getAllPrimaryConstraints(){
		ArrayList list = new ArrayList();
		// Builds the primary key type by joining PRIMARY and KEY with a single space.
		String typeToCompare = new StringBuffer().append(ConstraintType.PRIMARY).append(" ").append(ConstraintType.KEY).toString();
		int size = constraintInfo.length;
		for(int i =0 ; i < size; i++){
			if(constraintInfo[i].getType().equalsIgnoreCase(typeToCompare))
				list.add(constraintInfo[i]);
		}
		return list.size() == 0 ? null : (_ConstraintInfo[])list.toArray(new _ConstraintInfo[0]);
	}
	public _ConstraintInfo[] getAllUniqueConstraints(){
		ArrayList list = new ArrayList();
		int size = constraintInfo.length;
		for(int i =0 ; i < size; i++){
			if(constraintInfo[i].getType().equalsIgnoreCase(ConstraintType.UNIQUE))
			list.add(constraintInfo[i]);
		}
		return list.size() == 0 ? null : (_ConstraintInfo[])list.toArray(new _ConstraintInfo[0]);
	}
	public _ConstraintInfo[] getAllForeignConstraints(){
		ArrayList list = new ArrayList();
		int size = constraintInfo.length;
		for(int i =0 ; i < size; i++){
			// Foreign constraints are matched on the literal "Foreign/Referencing", not on a
			// ConstraintType name.
			if(constraintInfo[i].getType().equalsIgnoreCase("Foreign/Referencing"))
			list.add(constraintInfo[i]);
		}
		return list.size() == 0 ? null : (_ConstraintInfo[])list.toArray(new _ConstraintInfo[0]);
	}

	public void readExternal(ObjectInput objectinput)
		throws IOException, ClassNotFoundException {

		// Reads back, as one object, the array that writeExternal wrote.
		constraintInfo = (_ConstraintInfo[])objectinput.readObject();
	}

	public void writeExternal(ObjectOutput objectoutput)
		throws IOException {
		objectoutput.writeObject(constraintInfo);
	}
}
