package com.daldalix.daffodildb.comparator;

import com.daldalix.daffodildb.utils.Key;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * A CaseInsensitiveByteComparator compares the given two keys.
 * It compares base on case in sensitive byte comparison.
 */
public class CaseInsensitiveByteComparator extends BaseComparator 
{
    /**
     * Distance from 'A' (65) to 'a' (97) in ASCII.
     */
    byte caseOffset = (byte)32;
    public CaseInsensitiveByteComparator(boolean b) 
    {
		super((Boolean.valueOf(b).booleanValue()));
	}
    
    public CaseInsensitiveByteComparator()
    {
        super();
    }
    
   
    /**
     * Only 65..90 ('A'..'Z') change; all other bytes pass through unchanged.
     */
    private byte toLower(byte arg)
    {
        if(arg >= 65 && arg < 91)
            return (byte)(arg + caseOffset);
        return arg;
    }
    
    /*
     * Compares the keys byte by byte with upper case ASCII letters folded to lower case.
     * When the common part is equal, the longer key is the greater one.
     */
    public int compareKeys(Key elem1 ,Key elem2){
		int returnValue = 0;
		int limit = -1;
        if(elem1.getLength()==elem2.getLength()){
            limit = elem2.getLength();
        }
		else if(elem1.getLength()>=elem2.getLength()){
            limit = elem2.getLength();
            returnValue=1;
		}
        else{
            limit = elem1.getLength();
            returnValue=-1;
        }

	try{
			for(int i=0;i<limit;i++){
			// Folding comes first, so '_' (95) sorts before 'A', which is compared as 97.
			byte field1 = toLower(elem1.getByte(i));
			byte field2 = toLower(elem2.getByte(i));
			if(field1!=field2)
                return (((field1>=0)&(field2>=0))||((field1<0)&(field2<0)) ? (field1>field2 ? 1 : -1) : (field1 < 0 ? 1 :-1));
  		}
        }
	catch(ArrayIndexOutOfBoundsException aioobe){}
	return returnValue;
	}
    
    public boolean equals(Object obj)
	{
		throw new UnsupportedOperationException("Method equals() not yet implemented.");		
	}
    
    /**
     * Both arguments must be ColumnValue instances; their keys are what get compared.
     */
    public int compare(Object ok1,Object ok2)throws DatabaseException
	{
		Key k1 = ((ColumnValue)ok1).getKey();
		Key k2 = ((ColumnValue)ok2).getKey();
		return compareKeys(k1,k2);		
	}

}
