package com.daldalix.daffodildb.utils.comparators;

/**
 * Compares bytes 0 to 6, then bytes 7 to 10, each with ByteComparator order. Inputs need at least
 * 11 bytes, and anything past index 10 is ignored.
 */
public class IntervalComparator extends ByteComparator {

    @Override
    public int compare(Object s1, Object s2) {
        if (s2 == null) {
            return 1;
        }
        else if (s1 == null) {
            return -1;
        }
        else{
            byte [] b1=(byte []) s1, b2=(byte []) s2;
            // The eighth byte of c1 and c2 stays 0 in both, so it never decides the result.
            byte [] c1=new byte[8], c2=new byte[8];
            byte [] d1=new byte[4], d2=new byte[4];
            for(int i=0;i<7;i++){
                c1[i]=b1[i];
                c2[i]=b2[i];
            }
            int cmp = super.compare(c1, c2);
            if(cmp == 0){
                for(int i=7;i<11;i++){
                    d1[i-7]=b1[i];
                    d2[i-7]=b2[i];
                }
                return super.compare(d1, d2);
            }
            else{
                return cmp;
            }
        }
    }
}
