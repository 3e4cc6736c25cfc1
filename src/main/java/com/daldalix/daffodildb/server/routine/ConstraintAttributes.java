/*
 * Turns a parsed set of constraint attributes into a pair of deferrability flags, and rejects the
 * one combination that is not allowed. The mandatory word and the two optional parts, a negating
 * word and a check-time spec, are held in public fields. clone copies each part deeply and
 * toString rebuilds the text. run and isInitiallyDeferred both read the check time, and treat it
 * as initially immediate when it is absent.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.expression.ReservedWord;

public class ConstraintAttributes implements DbObject, DeferrableSpec {

/**
 * Deep copy: each present child is cloned, and absent optional parts stay null in the copy.
 */
public Object clone() throws CloneNotSupportedException
{
	ReservedWord notReservedWord = null;
	if(_OptSRESERVEDWORD12065439222 != null)
		notReservedWord = (ReservedWord) _OptSRESERVEDWORD12065439222.clone();
	
	ReservedWord deferrable = (ReservedWord)_SRESERVEDWORD12065439221.clone();
	
	ConstraintTimeSpec constraintTimeSpec = null;
	if(_Optconstraintchecktime0!=null)
		constraintTimeSpec = (ConstraintTimeSpec) _Optconstraintchecktime0.clone();
	
	ConstraintAttributes constraintAttributes = new ConstraintAttributes();
	if(_OptSRESERVEDWORD12065439222!=null)
		constraintAttributes._OptSRESERVEDWORD12065439222 = notReservedWord;
	constraintAttributes._SRESERVEDWORD12065439221 = deferrable;
	if(_Optconstraintchecktime0!=null)
		constraintAttributes._Optconstraintchecktime0 = constraintTimeSpec;
	return constraintAttributes;
}
    public ReservedWord _SRESERVEDWORD12065439221;
    public ConstraintTimeSpec _Optconstraintchecktime0;
    public ReservedWord _OptSRESERVEDWORD12065439222;

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if (_OptSRESERVEDWORD12065439222!=null)
        {
            sb.append("  ");
            sb.append(_OptSRESERVEDWORD12065439222.toString());
        }
        sb.append("  ");
        sb.append(_SRESERVEDWORD12065439221.toString());
        if (_Optconstraintchecktime0!=null)
        {
            sb.append("  ");
            sb.append(_Optconstraintchecktime0.toString());
        }
        return sb.toString().trim();
    }

    public Object run(Object applicable) throws DatabaseException
    {
	// A missing check-time spec counts as initially immediate. A present negating word overrides
	// the mandatory word and forces not deferrable. For example, a negating word plus a check time
	// that reads initially deferred makes isDefrdeferred true and isDefrdeferrable false, so
	// DSE483 is thrown.
	String curMod   = (_Optconstraintchecktime0 == null ? "initially immediate" : (String)_Optconstraintchecktime0.run(applicable));
	String isDefrd =  (_OptSRESERVEDWORD12065439222 != null ? "not deferrable" : (String)_SRESERVEDWORD12065439221.run(applicable));
	boolean isDefrdeferred = "initially deferred".equalsIgnoreCase(curMod);
	boolean isDefrdeferrable = "deferrable".equalsIgnoreCase(isDefrd);
	// an initially deferred constraint must be deferrable
	if(isDefrdeferred && !isDefrdeferrable)
	throw (new DatabaseException("DSE483",null));	 
	else
	{
	// The result is a two-element array. Index 0 is "YES" only for deferrable; index 1 is "Yes"
	// only for initially deferred.
	String isDFrd = isDefrdeferred ? "Yes" : "No" ;
	String isDFble = isDefrdeferrable ? "YES" : "NO";
	return new Object[]{isDFble,isDFrd};
	}
    }

    /**
     * Returns false whatever the fields hold.
     */
    public boolean isDeferred() throws DatabaseException
    {
        return false;
    }

    public boolean isInitiallyDeferred() throws DatabaseException{
        // Passes null to the check-time spec's run. Unlike run, it ignores the negating word and
        // does not itself check the combination behind DSE483.
        return  "initially deferred".equalsIgnoreCase(_Optconstraintchecktime0 == null?"initially immediate": (String)_Optconstraintchecktime0.run(null));
}

}
