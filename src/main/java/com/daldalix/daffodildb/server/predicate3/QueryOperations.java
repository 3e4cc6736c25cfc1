/*
 * Static helpers used while building and running query plans. They concatenate column, index,
 * table and row-pair arrays, compare arrays, look up columns by object identity, build column
 * descriptors for COUNT(*), function calls and a table row id, and run a row iterator through an
 * execution context. The append helpers treat a null argument as empty and return the other array
 * itself rather than a copy, so callers can end up sharing arrays. The grouping and mapping
 * helpers work on Object[][] rows whose slot 0 holds a table name and slot 1 a key or group value,
 * matched by reference rather than equals. The class has no fields, so no state is kept between
 * calls.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.core.ColumnProvider;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.sql.query.rowdata.RowIterator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryExecutor;
import com.daldalix.daffodildb.server.variable.ColumnReference;

import java.util.ArrayList;

public class QueryOperations implements com.daldalix.daffodildb.server.sql.descriptor.ColumnNamesProvider ,com.daldalix.daffodildb.server.sql.descriptor.Accumulator {

    /**
     * The result lists every column of o1 followed by every column of o2, each in its own order.
     */
    public static Column[] concatColumnArrays(RowIterator o1,RowIterator o2) throws DatabaseException {
        Column[] columns1 = o1.getColumns();
        Column[] columns2 = o2.getColumns();
        int len1 = columns1.length;
        int len2 = columns2.length;
        Column[] columns = new Column[len1 + len2];
        System.arraycopy(columns1,0,columns,0,len1);
        System.arraycopy(columns2,0,columns,len1,len2);
        return columns;
    }

    /**
     * Slot 0 of each iterator's data must be an int[], otherwise the cast throws
     * ClassCastException; for example {0,1} and {3} give a one-element array holding {0,1,3}.
     */
    public static Object[] concatColumnIndexData(RowIterator o1, RowIterator o2) throws DatabaseException {
        int[ ] set1 = (int[ ]) o1.getData()[0];
        int[ ] set2 = (int[ ]) o2.getData()[0];
        int len1 = set1.length;
        int len2 = set2.length;
        int[ ] set = new int[len1+len2];
        System.arraycopy(set1 , 0 , set , 0 , len1);
        System.arraycopy(set2 , 0 , set , len1 , len2);
        return new Object[]{set};
    }

    /**
     * Short-circuits, so source2 is asked only when source1 already contains the key.
     */
    public static boolean matchesBoth(Object matchKey , RowIterator source1 , RowIterator source2) throws DatabaseException {
        return (source1.contains(matchKey)) && (source2.contains(matchKey));
    }

    /**
     * columns must hold at least one descriptor: the span runs from the first one's start position
     * to the last one's end position, and the single name comes from joinColumnNames.
     */
    public static com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor mergeColumns( com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor[] columns) throws
        DatabaseException{
        com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor resultColumn = new com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor();
        resultColumn.setSourceColumns(columns);
        resultColumn.setStartPosition(columns[0].getStartPosition());
        resultColumn.setEndPosition(columns[columns.length - 1].getEndPosition());
        resultColumn.setColumnNames(new String[]{joinColumnNames(columns)});
        return resultColumn;
    }

    /**
     * Names are joined with no separator, so A and B give AB, and an empty array gives an empty
     * string.
     */
    public static String joinColumnNames( com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor[] columns) throws
        DatabaseException{
        String joinedColumnNames = "";
        for ( int i = 0; i < columns.length; i++) {
            joinedColumnNames = joinedColumnNames + columns[i].getName();
        }
        return joinedColumnNames;
    }

    /**
     * Null in gives null out, and any element that is not a ColumnReference makes the cast fail.
     */
    public static ColumnReference[] toColumnArray(Object[] buffer) throws
            DatabaseException {
        if(buffer == null) return null;
        int len = buffer.length;
        ColumnReference[] columns = new ColumnReference[len];
        for (int i = 0; i < len; i++)
            columns[i] = (ColumnReference) buffer[i];
        return columns;
    }

    /**
     * Only the array length is used; three descriptors give {0, 1, 2}.
     */
    public static int[] sequentialIndexes( com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor[] columns) throws
            DatabaseException {
        int len = columns.length;
        int[] indexes=new int[len];
        for (int i = 0; i < len; i++)
            indexes[i] = i;
        return indexes;
    }

    /**
     * Matches by reference, not equals. When the column is absent it throws DSE8005 with the
     * column and the searched list instead of returning -1.
     */
    public static int indexOfColumn(ColumnReference column , ColumnReference[] columns ) throws DatabaseException {
        int len = columns.length;
        for ( int i = 0; i < len ; i++ ) {
            if ( column == columns[i] )
                return i;
        }
        throw new DatabaseException("DSE8005",new Object[]{column , java.util.Arrays.asList(columns)});
    }

    /**
     * Each column of columns1 is looked up by reference in columns2, and its slot gets the
     * position of the first match; for example {b, a} against {a, b, c} gives {1, 0}. The result
     * is null when no column of columns1 appears in columns2.
     */
    public static int[] mapColumnIndexes( ColumnReference[] columns1, ColumnReference[] columns2) throws DatabaseException {
        int len1 = columns1.length;
        int len2 = columns2.length;
        int[] columnIndexes = new int[len1];
        boolean found = false;
        for (int j = 0, index =0 ; j < len1;
             j++, index++) {
            for (int i = 0; i < len2; i++) {
                if (columns1[j] == columns2[i]) {
                    found = true;
                    columnIndexes[index] = i;
                    break;
                }
            }
        }
        if (!found) {
            return null;
        }
        return columnIndexes;
    }

    /**
     * Indexes are 0-based positions into columns; one out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ColumnReference[] selectColumnsByIndex(int[] indexes, ColumnReference[] columns ) throws DatabaseException {
        int len = indexes.length;
        ColumnReference[] subColumns = new ColumnReference[len];
        for ( int i = 0; i < len; i++ )
            subColumns[i] = columns[indexes[i]];

        return subColumns;
    }

    /**
     * When one side is null the other array is returned as is, not copied; otherwise the base
     * columns come first in the new array.
     */
    public static ColumnReference[] appendColumns(ColumnReference[] baseColumns ,ColumnReference[] columns)  throws DatabaseException {
        if(baseColumns==null && columns == null)
            return null;
        if (columns==null)
            return baseColumns;

        if(baseColumns==null)
            return columns;

        int len1 = baseColumns.length;
        int len2 = columns.length;
        ColumnReference[] c = new ColumnReference[len1 + len2];
        System.arraycopy(baseColumns,0,c,0,len1);
        System.arraycopy(columns, 0, c, len1,len2);
        return c;

    }


    /**
     * Same null handling as appendColumns. The row arrays of b1 and b2 are placed into the result
     * by reference, so later edits to a row show through both.
     */
    public static Object[ ][ ] appendRowPairs(Object[ ][ ] b1, Object[ ][ ] b2) throws DatabaseException {
        if (b1 == null && b2 == null) return null;
        if (b2 == null) return b1;
        if (b1 == null) return b2;
        int len1 = b1.length;
        int len2 = b2.length;
        Object[ ][ ] result = new Object[len1 + len2][3];
        System.arraycopy(b1, 0, result, 0, len1);
        System.arraycopy(b2, 0, result, len1, len2);
        return result;
    }

    public static com.daldalix.daffodildb.server.rowdata.NodeDescriptor[] appendDescriptors(
            com.daldalix.daffodildb.server.rowdata.NodeDescriptor[] b1, com.daldalix.daffodildb.server.rowdata.NodeDescriptor[] b2) throws
            DatabaseException {
        if (b1 == null && b2 == null) return null;
        if (b2 == null) return b1;
        if (b1 == null) return b2;
        int len1 = b1.length;
        int len2 = b2.length;
        com.daldalix.daffodildb.server.rowdata.NodeDescriptor[] result = new com.daldalix.daffodildb.server.rowdata.NodeDescriptor[len1
                + len2];
        System.arraycopy(b1, 0, result, 0, len1);
        System.arraycopy(b2, 0, result, len1, len2);
        return result;
    }


    /**
     * Different lengths give false at once; otherwise the names must match position by position,
     * ignoring case.
     */
    public static boolean sameNamesIgnoreCase(String[] names1,String[] names2)
    throws DatabaseException {
        int len = names1.length;
        if ( len != names2.length )
            return false;

        for ( int i = 0; i < len; i++ )
            if ( !names1[i].equalsIgnoreCase( names2[i] ) )
                return false;
        return true;

    }

    /**
     * Compares position by position with equals, so order matters and {1, 2} differs from {2, 1}.
     */
    public static boolean sameValues(Object[] vals1,Object[] vals2)
    throws DatabaseException {
        int len = vals1.length;
        if (len != vals2.length)
            return false;

        for (int i = 0; i < len; i++) {
            if (! (vals1[i].equals(vals2[i])))
               return false;
        }
        return true;

    }

    public static ColumnProvider unionOf(ColumnProvider parent1 , ColumnProvider parent2) throws DatabaseException {
        UnionColumnProvider u = new UnionColumnProvider();
        u.setSources(new ColumnProvider[]{parent1,parent2});
        return u;
    }

    /**
     * Builds a three-part column name (schema, table, ROWID) bound to the given table at position
     * 2, wraps it in a RowIdProvider and lists it after parent among the union's sources.
     */
    public static ColumnProvider appendTableRowId( ColumnProvider parent , com.daldalix.daffodildb.server.sql.column.ColumnName table ) throws DatabaseException {
        com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor cd = new com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor();
        String schemaName = table.getSchemaName();
        String tableName = table.getTableName();
        cd.setColumnNames(new String[]{schemaName, tableName,"ROWID"});
        cd.setSourceTable(table);
        cd.setPosition(2);
        RowIdProvider rowIdProvider = new RowIdProvider( cd );

        UnionColumnProvider u = new UnionColumnProvider();
        u.setSources(new ColumnProvider[]{parent,rowIdProvider});
        return u;
    }

    /**
     * Same null handling and order as appendColumns.
     */
    public static com.daldalix.daffodildb.server.sql.column.ColumnName[] appendTables(com.daldalix.daffodildb.server.sql.column.ColumnName[] tables1 ,com.daldalix.daffodildb.server.sql.column.ColumnName[] tables2)  throws DatabaseException{
        if(tables1 == null && tables2 == null)
            return null;
        if(tables2 == null)
            return tables1;
        if(tables1 == null)
            return tables2;
        com.daldalix.daffodildb.server.sql.column.ColumnName[] tables = new com.daldalix.daffodildb.server.sql.column.ColumnName[tables1.length+tables2.length];
        System.arraycopy(tables1 , 0 , tables , 0 , tables1.length);
        System.arraycopy(tables2 , 0 , tables , tables1.length , tables2.length);
        return tables;
    }

    /**
     * Sums each table's column count, so tables with 3 and 5 columns give 8, and an empty array
     * gives 0.
     */
    public static int countTableColumns( com.daldalix.daffodildb.server.sql.column.ColumnName[ ] tables) throws DatabaseException {
        int count = 0;
        for ( int i = 0; i < tables.length; i++)
            count = count + tables[i].getColumnInfo().getColumnCount ();
        return count;
    }


    /**
     * Only the first mapping receives the reset flag. Every row of mapping1 gets the tables named
     * in slot 0 of mapping2's rows appended to its slot 1 table list. Then mapping2's rows and
     * added rows are added to mapping1, which is changed in place and returned. Example: a
     * mapping1 row {x, [T1]} and mapping2 rows {{T2, ...}} turn that row into {x, [T1, T2]}.
     */
    public static EventMapping mergeFilters( boolean pleaseReset, RowIterator row1, RowIterator row2) throws DatabaseException{
        EventMapping mapping1 = row1.getMapping( pleaseReset);
        EventMapping mapping2 = row2.getMapping( false);
        Object[][ ] mapBuffer = mapping1.getRows( );
        com.daldalix.daffodildb.server.sql.column.ColumnName[] filters = extractTables( mapping2.getRows());
         // Rows are rewritten only when both sides have rows. If slot 1 of a row is null,
         // appendTables returns the filters array itself, which every such row then shares.
         if(filters != null && mapBuffer != null){
             for ( int i = 0; i < mapBuffer.length; i++){
                 mapBuffer[i][1] = appendTables((com.daldalix.daffodildb.server.sql.column.ColumnName[] )mapBuffer[i][1] ,filters);
             }
             mapping1.setRows( mapBuffer);
         }
         mapping1.addRows( mapping2.getRows());
         mapping1.setAddedRows( mapping2.getAddedRows( ));
         return mapping1;
    }

    /**
     * Takes slot 0 of each row as a table name; null rows give null, which mergeFilters uses to
     * skip the rewrite.
     */
    private static com.daldalix.daffodildb.server.sql.column.ColumnName[] extractTables( Object[ ][ ] fromRows) throws DatabaseException {
        if(fromRows == null) return null;

        int len = fromRows.length;
        com.daldalix.daffodildb.server.sql.column.ColumnName[] filters =
                new com.daldalix.daffodildb.server.sql.column.ColumnName[len];
        for ( int i = 0; i < len; i++)
            filters[i] = (com.daldalix.daffodildb.server.sql.column.ColumnName) (fromRows[i][0]);
        return filters;
    }


    /**
     * True when the lengths are equal and every table of tables1 appears in tables2 by reference.
     * Duplicates are not counted, so {A, A} and {A, B} compare as equal.
     */
    public static boolean sameTables(com.daldalix.daffodildb.server.sql.column.ColumnName[] tables1 ,com.daldalix.daffodildb.server.sql.column.ColumnName[] tables2) throws DatabaseException{
        int len1 = tables1.length;
        int len2 = tables2.length;
        if(len1 != len2)
            return false;

        int j;
        for(int i=0;i<len1;i++){
            for(j=0;j<len1 && tables1[i] != tables2[j];j++);
            if(j == len2)
                return false;
        }
        return true;
    }


    /**
     * Groups the tables by the slot 1 value of the first row whose slot 0 is the same table
     * object, comparing values by reference. Each result row is {ColumnName[] tables, value}, in
     * the order the values are first seen. Example: tables {A, B, C} with rows {{A, k1}, {B, k2},
     * {C, k1}} give {{[A, C], k1}, {[B], k2}}. An empty tables array returns null.
     */
    public static Object[ ][ ] groupTablesByKey( com.daldalix.daffodildb.server.sql.column.ColumnName[ ] tables, Object[ ][ ] rows) throws DatabaseException {
        Object[ ][ ] result = null;
        int i = 0, j = 0, index = 0,len1 = tables.length, len2;
        for ( i = 0; i < len1; i++) {
            for ( j = 0,len2 = rows.length; j < len2; j++) {
                if ( tables[i] == rows[j][0]){
                    index = findGroupIndex( rows[j][1], result);
                    if (index == -1)
                        if ( result == null)
                            result = newGroup( tables[i], rows[j][1]);
                        else
                            result = appendGroup( tables[i],rows[j][1],result);
                    else
                        result = addTableToGroup( index, tables[i], result);
                    break;
                }
            }
            // j reaches len2 only when the inner loop found no row for this table, because the
            // break leaves j smaller; an unmatched table therefore aborts the whole grouping.
            if(j == len2)
                throw new DatabaseException(
                "Table ["+tables[i]+" Not Found In "+com.daldalix.common.utils.DebugUtils.arrayToString(rows)
                , null);

        }
        return result;
    }

    /**
     * Copies the outer array to grow it by one; the existing group rows are shared, not cloned.
     */
    private static Object[ ][ ] appendGroup( com.daldalix.daffodildb.server.sql.column.ColumnName table, Object index, Object[ ][ ] buffer) throws DatabaseException {
        int len = buffer.length;
        Object[ ][ ] result = new Object[len + 1][2];
        System.arraycopy( buffer, 0, result, 0, len);
        result[len][0] = new com.daldalix.daffodildb.server.sql.column.ColumnName[] {table};
        result[len][1] = index;
        return result;
    }

    private static Object[ ][ ] newGroup( com.daldalix.daffodildb.server.sql.column.ColumnName table, Object index) throws DatabaseException {
        Object[ ][ ] result = new Object[1][2];
        result[0][0] = new com.daldalix.daffodildb.server.sql.column.ColumnName[] {table};
        result[0][1] = index;
        return result;
    }

    /**
     * Changes map in place and returns it; the group's table array is replaced by a copy that is
     * one longer.
     */
    private static Object[ ][ ] addTableToGroup( int groupNum, com.daldalix.daffodildb.server.sql.column.ColumnName table, Object[ ][ ] map) throws DatabaseException {
        com.daldalix.daffodildb.server.sql.column.ColumnName[ ] oldTables = (com.daldalix.daffodildb.server.sql.column.ColumnName[ ]) map[groupNum][0];
        int len = oldTables.length;
        com.daldalix.daffodildb.server.sql.column.ColumnName[ ] newTables = new com.daldalix.daffodildb.server.sql.column.ColumnName[len+1];
        System.arraycopy( oldTables, 0, newTables, 0, len);
        newTables[len] = table;
        map[groupNum][0] = newTables;
        return map;
    }

    /**
     * Matches on slot 1 by reference; a null buffer means no groups exist yet.
     */
    private static int findGroupIndex( Object index, Object[ ][ ] groupedBuffer) throws DatabaseException {
        if(groupedBuffer == null) return -1;
        for (int i = 0,len = groupedBuffer.length; i < len; i++) {
            if ( groupedBuffer[i][1] == index)
                return i;
        }
        return -1;
    }


    /**
     * Any DatabaseException from src1 sends the lookup to src2; an exception from src2 reaches the
     * caller.
     */
    public static Object getWithFallback(RowIterator src1, RowIterator src2, ColumnReference column ) throws DatabaseException {
        try {
            return src1.getValue( column);
        } catch ( DatabaseException ex) {
            return src2.getValue( column);
        }
    }

    /**
     * With the flag set, a failed src1 lookup yields null and src2 is never asked.
     */
    public static Object getWithFallbackOptional( RowIterator src1, RowIterator src2, ColumnReference column, boolean isAmbiguityOptional) throws DatabaseException {
        try {
            return src1.getValue( column);
        } catch ( DatabaseException ex) {
            if (isAmbiguityOptional)
                return null;
            return src2.getValue( column);
        }
    }

    /**
     * Fills in the parse nodes of COUNT(*) by hand and returns the first descriptor they build.
     */
    public static com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor createCountAllColumn() throws DatabaseException{
        com.daldalix.daffodildb.server.predicate.SetFunctionNode setFunction =
        new com.daldalix.daffodildb.server.predicate.SetFunctionNode();
        setFunction.functionName = new com.daldalix.daffodildb.server.expression.ReservedWord();
        setFunction.functionName.value = "COUNT";
        setFunction.asterisk = new com.daldalix.daffodildb.server.expression.AsteriskNode();
        setFunction.asterisk.value = "*";
        setFunction.leftParen = new com.daldalix.daffodildb.server.expression.LeftParen();
        setFunction.leftParen.value = "(";
        setFunction.rightParen = new com.daldalix.daffodildb.server.expression.RightParen();
        setFunction.rightParen.value = ")";
        com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor columns[] = setFunction.buildColumns();
        return columns[0];
    }

    /**
     * Same approach for functionName(quantifierName expression); the quantifier word is taken from
     * the given string as is.
     */
    public static com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor createFunctionColumn(
        com.daldalix.daffodildb.server.sql.expression.ColumnExpression columnExpression,String functionName,
        String quantifierName) throws DatabaseException{
        com.daldalix.daffodildb.server.predicate.FunctionCallNode function =
        new com.daldalix.daffodildb.server.predicate.FunctionCallNode();
        function.functionType = new com.daldalix.daffodildb.server.predicate.FunctionTypeNode();
        com.daldalix.daffodildb.server.expression.ReservedWord objFunctionName =
        new com.daldalix.daffodildb.server.expression.ReservedWord();
        objFunctionName.value = functionName;
        function.functionType.name = objFunctionName;
        function.leftParen = new com.daldalix.daffodildb.server.expression.LeftParen();
        function.leftParen.value = "(";
        com.daldalix.daffodildb.server.expression.ReservedWord quantifier =
        new com.daldalix.daffodildb.server.expression.ReservedWord();
        quantifier.value = quantifierName;
        function.setQuantifier = quantifier;
        function.valueExpression = columnExpression;
        function.rightParen = new com.daldalix.daffodildb.server.expression.RightParen();
        function.rightParen.value = ")";
        return  function.buildColumns()[0];
    }


    /**
     * Mode 1 wraps the source in a FunctionSource over the parent's columns. It executes that
     * source with a provider joining parent and the function source's cost info, then wraps the
     * result together with the original source. Any other mode executes source directly, joining
     * parent with source.getCostInfo().
     */
    public static RowIterator applyFunction(RowIterator source, com.daldalix.daffodildb.server.predicate2.QueryContext qCtx,
            com.daldalix.daffodildb.server.infoschema.ExecutionContext pToCtx,
            ColumnProvider parent) throws DatabaseException {
        if(pToCtx.getMode() == 1){
            Column[] inColumns = toColumnDescriptors(parent);
            FunctionSource functionSource = new FunctionSource(inColumns, pToCtx,source,qCtx);
            com.daldalix.daffodildb.server.infoschema.RowStream isource =
                (com.daldalix.daffodildb.server.infoschema.RowStream) pToCtx.execute(functionSource, new ExpressionProvider(unionOf(parent ,
                        functionSource.getCostInfo()), new com.daldalix.daffodildb.server.variable.DefaultOptions()));

            return new WrappedSelect(isource , source);
        }
        else
            return pToCtx.execute(source, new ExpressionProvider(unionOf(parent,source.getCostInfo()), new com.daldalix.daffodildb.server.variable.DefaultOptions()));
    }

    /**
     * Same two paths as applyFunction, except that the provider always joins parent with left11
     * instead of with a cost info.
     */
    public static RowIterator applyFunctionWithArgs(RowIterator source, com.daldalix.daffodildb.server.predicate2.QueryContext qCtx,
            com.daldalix.daffodildb.server.infoschema.ExecutionContext pToCtx,
            ColumnProvider parent, ColumnProvider left11 ) throws DatabaseException {
        if(pToCtx.getMode() == 1){
            Column[] inColumns = toColumnDescriptors(parent);
            com.daldalix.daffodildb.server.infoschema.RowStream isource =
                (com.daldalix.daffodildb.server.infoschema.RowStream) pToCtx.execute(new FunctionSource(inColumns, pToCtx,source,qCtx), new ExpressionProvider(unionOf(parent ,left11), new com.daldalix.daffodildb.server.variable.DefaultOptions()));

            return new WrappedSelect(isource , source);
        }
        else
            return pToCtx.execute(source, new ExpressionProvider(unionOf(parent
            ,left11), new com.daldalix.daffodildb.server.variable.DefaultOptions()));
    }

    /**
     * Always takes the FunctionSource path, using outColumns as its input columns, and then sets
     * those same columns on the executed stream before wrapping it.
     */
    public static RowIterator applyFunctionToColumns(
            RowIterator source,
            com.daldalix.daffodildb.server.predicate2.QueryContext qCtx,
            com.daldalix.daffodildb.server.infoschema.ExecutionContext pToCtx,
            ColumnProvider parent ,
            Column[] outColumns) throws DatabaseException {
        Column[] inColumns = outColumns;
        FunctionSource functionSource = new FunctionSource(inColumns,
            pToCtx,source,qCtx);
        com.daldalix.daffodildb.server.infoschema.RowStream isource =
            (com.daldalix.daffodildb.server.infoschema.RowStream) pToCtx.execute(functionSource, new ExpressionProvider(unionOf(parent,
            functionSource.getCostInfo()), new com.daldalix.daffodildb.server.variable.DefaultOptions()));

        isource.setColumns(outColumns);
        return new WrappedSelect(isource , source);
    }

    /**
     * Wraps the column descriptors of the given provider in columns,
     * carrying over their nullability and default values.
     * @param parent ColumnProvider
     * @return Column[]
     */
    public static Column[] toColumnDescriptors( ColumnProvider parent
        ) throws DatabaseException {
        // nullabilities must be at least as long as the descriptor array, because entry i pairs
        // with descriptor i.
        boolean[] nullabilities = parent.getNullabilities();
        com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor[] columnDescs = parent.getColumnDescriptors();
        int len = columnDescs.length;
        Column[] columns = new Column[len];
        for (int i=0; i < len; i++) {
            columns[i] = new com.daldalix.daffodildb.server.datasystem.index2.ColumnAdapter(columnDescs[i],nullabilities[i]);
            columns[i].setDefaultValue(columnDescs[i].getDefaultValue());
        }
        return columns;
    }



    /**
     * Releases the descriptor of every column in fColumns and then every descriptor in funCols;
     * either array may be null.
     */
    public static void releaseColumns(RowIterator source,com.daldalix.daffodildb.server.predicate2.QueryContext qCtx,
            QueryExecutor executor, Column[ ] fColumns,
            com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor[ ] funCols) throws DatabaseException {
        if(fColumns != null){
            for(int i=0 ; i < fColumns.length ; i++){
                fColumns[i].getDescriptor().release();
            }
        }

        if(funCols != null){
            for(int i=0 ; i < funCols.length ; i++){
                funCols[i].release();
            }
            return;
        }
    }

    /**
     * A row goes to matchRow when its table maps to group 1 in returnValue, and to without
     * otherwise, including when its table is not listed there. The returned pair holds the summed
     * hash codes of slot 1 of each side's rows, wrapping on int overflow; a side with no rows
     * receives no insert and keeps 0. Example: returnValue {{A, 1}, {B, 2}} sends the rows of A to
     * matchRow and the rows of B to without.
     */
    public static int[] splitRowsByTable(RowIterator matchRow, RowIterator without, Object[][] rows, Object[][] returnValue)throws DatabaseException {
        ArrayList match = new ArrayList();
        ArrayList withoutMatch = new ArrayList();
        int[] hashCodes = new int[2];
        for(int i=0; i<rows.length; i++) {
            int groupNumber = findTableIndex((com.daldalix.daffodildb.server.sql.column.ColumnName)rows[i][0], returnValue);
            if(groupNumber == 1) {
                hashCodes[0] += rows[i][1].hashCode();
                match.add(rows[i]);
            } else {
                hashCodes[1] += rows[i][1].hashCode();
                withoutMatch.add(rows[i]);
            }
        }
        if(!match.isEmpty())
            matchRow.insertRows((Object[][])match.toArray(new Object[match.size()][2]));
        if(!withoutMatch.isEmpty())
            without.insertRows((Object[][])withoutMatch.toArray(new Object[withoutMatch.size()][2]));
        return hashCodes;
    }



    /**
     * Matches slot 0 by reference and reads slot 1 as an Integer; -1 means the table is absent.
     */
    private static int findTableIndex( com.daldalix.daffodildb.server.sql.column.ColumnName tableName, Object[][] returnValue) throws DatabaseException {
        for(int i=0; i<returnValue.length; i++) {
          if( returnValue[i][0] == tableName)
            return ((Integer)returnValue[i][1]).intValue();
        }
        return -1;
    }

}
