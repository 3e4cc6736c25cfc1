/*
 * Walks several full text iterators together in both directions, leaving to the base class which
 * iterators step, when the walk has ended and which rows to skip. state records the position.
 * direction records whether the last positioning call was moveFirst (true) or moveLast (false),
 * and moveNext and movePrevious choose the advance or retreat helper from it. Skipped rows are
 * passed over by recursive calls, so a long run of skipped rows deepens the stack.
 */
package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * Iterates over the rows of several full text key iterators, skipping rows
 * the base class rejects. State -5 means not yet positioned, 5 positioned on a row,
 * 7 after the last row and -7 before the first row.
 */
public class Rank4FullTextIterator extends FullTextIteratorBase {
    public static boolean testing = false;
    public Rank4FullTextIterator(RowIterator[] fullTextIndex, RowIterator[] locationIndex, Column[] fpkReference, ColumnValue[] keyWords) throws DatabaseException {
        setIndexes(fullTextIndex, locationIndex, fpkReference, keyWords);
        // Until moveFirst or moveLast runs, moveNext and movePrevious throw DSE4116.
        state = -5;
    }

    public boolean moveFirst() throws DatabaseException {
        testing = true;
        boolean noneMoved = true;
        // noneMoved stays true only when every iterator is empty.
        for (int ii = 0; ii < fullTextIndex.length;ii++) {
            if (fullTextIndex[ii].moveFirst()) {
                noneMoved = false;
            }
        }
        direction = true;
        // state must be 5 before a skip calls moveNext, whose switch would otherwise throw or stop
        // on the old state.
        state = 5;
        boolean flag = noneMoved ? false : shouldSkipForward() ? moveNext() : true;
        // An empty or fully skipped walk leaves state 7, so a later movePrevious restarts from
        // moveLast.
        state = (flag) ? 5 : 7;
        return flag;
    }

    public boolean moveNext() throws DatabaseException {
        switch (state) {
        //if the iterator is not yet positioned an
        //Exception will be thrown
        case -5:
            throw new DatabaseException("DSE4116",null);
        //if the iterator is after the last row false will
        //be returned
        case 7:
            return false;
        case -7: {
            return moveFirst();
        }
        default:
            //if direction is true
            boolean flag = (direction) ? advanceForward() : retreatForward();
            state = (flag) ? 5 : 7;
            return flag;
        }

    }

    private boolean advanceForward() throws DatabaseException {
        boolean[] moveIndexes = getForwardMoveFlags();
        for (int ii = 0; ii < fullTextIndex.length;ii++)
            if (moveIndexes[ii])
                fullTextIndex[ii].moveNext();
        if (hasEnded())
            return false;
        // A skip re-enters moveNext with state still 5, so the same direction helper runs again.
        if (shouldSkipForward())
            return moveNext();
        else {
            return true;
        }
    }

    private boolean retreatForward() throws DatabaseException {
        boolean moveback = true;
        for (int ii = 0; ii < fullTextIndex.length;ii++) {
            // Every iterator steps, and the walk ends only when none of them has a next row.
            if (fullTextIndex[ii].moveNext()) {
                moveback = false;
            }
        }
        if (moveback) {
            return false;
        }
        if (shouldSkipForward())
            return retreatForward();
        else {
            // The iterators not flagged for forward movement step back again, so only the flagged
            // ones stay advanced. direction is not changed here, so later moveNext calls keep
            // using this helper.
            boolean[] moveIndexes = getForwardMoveFlags();
            for (int ii = 0; ii < fullTextIndex.length;ii++)
                if (!moveIndexes[ii])
                    fullTextIndex[ii].movePrevious();
            return true;
        }
    }

    public boolean movePrevious() throws DatabaseException {
        switch (state) {
        case -5:
            throw new DatabaseException("DSE4116",null);
        case 7:
            return moveLast();
        case -7: {
            return false;
        }
        default:
            //if direction is false
            boolean flag = (!direction) ? advanceBackward() : retreatBackward();
            // A failed backward move leaves state -7, so a later moveNext restarts from moveFirst.
            state = (flag) ? 5 : -7;
            return flag;
        }

    }

    private boolean advanceBackward() throws DatabaseException {
        boolean[] moveIndexes = getBackwardMoveFlags();
        for (int ii = 0; ii < fullTextIndex.length;ii++)
            if (moveIndexes[ii])
                fullTextIndex[ii].movePrevious();
        if (hasEnded())
            return false;
        if (shouldSkipBackward())
            return movePrevious();
        else
            return true;
    }

    private boolean retreatBackward() throws DatabaseException {
        boolean moveback = true;
        for (int ii = 0; ii < fullTextIndex.length; ii++)
            if (fullTextIndex[ii].movePrevious())
                moveback = false;
        if (moveback)
            return false;
        if (shouldSkipBackward())
            return retreatBackward();

        else {

            // As in retreatForward, only the iterators flagged for backward movement keep the
            // extra step.
            boolean[] moveIndexes = getBackwardMoveFlags();
            for (int ii = 0; ii < fullTextIndex.length;ii++)

                if (!moveIndexes[ii])

                    fullTextIndex[ii].moveNext();
            return true;
        }
    }

    public boolean moveLast() throws DatabaseException {
        boolean noneMoved = true;
        for (int ii = 0; ii < fullTextIndex.length;ii++) {
            if (fullTextIndex[ii].moveLast()) {
                noneMoved = false;
            }
        }
        direction = false;
        state = 5;
        boolean flag = noneMoved ? false : shouldSkipBackward() ? movePrevious() : true;
        state = (flag) ? 5 : -7;
        return flag;
    }


    public void clearReferences(Column[] columns) throws DatabaseException {
    }

    public String toString() {
        return "Rank4FTIterator" + "[FullTextIndex" + fullTextIndex[0] + "]";
    }
}
