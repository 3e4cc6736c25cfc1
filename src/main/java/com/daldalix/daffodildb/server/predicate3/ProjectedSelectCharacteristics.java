/*
 * Presents a projection of a parent column metadata as metadata of its own. Projected column n
 * (1-based) stands for parent column columnIndexesOrignal[n-1], and the column-level getters
 * convert the index that way and delegate to the parent. Table-wide queries such as keys,
 * constraints, cursor name and row descriptors pass straight through unchanged. The constructor
 * only sizes the name array. bindParentCharacteristics must run before any delegating call or name
 * lookup, because it sets the parent and fills the names that the find methods search.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.metadata.MetadataException;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;
import com.daldalix.daffodildb.server.rowdata.ColumnMetaData;
import com.daldalix.daffodildb.server.trigger.DataType;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionaryException;

public class ProjectedSelectCharacteristics implements ColumnMetaData {
    /**
     * Parent column index for each projected position; entry n-1 serves projected column n, and
     * the array's length fixes the column count.
     */
    int[] columnIndexesOrignal = null;
    /**
     * Identity map 0..len-1 built by initDuplicateIndexes; only its length is read, by
     * getColumnCount.
     */
    int[] columnIndexesDuplicate = null;
    ColumnMetaData parentSelectCharacteristics = null;
    String[] columns = null;
    ColumnDescriptor cd = null;
    /**
     * Parent's names for the projected columns in projected order; the entries stay null until
     * bindParentCharacteristics runs.
     */
    String[] requiredColumns = null;

    /**
     * o must not be null, since its length sizes both index arrays and the name array.
     */
    public ProjectedSelectCharacteristics (String[] c, int[] o) throws DatabaseException {
        columns = c;
        columnIndexesOrignal = o;
        initDuplicateIndexes();
        requiredColumns = new String[columnIndexesOrignal.length];
    }

    private void initDuplicateIndexes(){
        int len = columnIndexesOrignal.length;
        columnIndexesDuplicate = new int[len];

        for (int i = 0; i < len; i++)
            columnIndexesDuplicate[i] = i;
    }

    public void setColumnDescriptor(ColumnDescriptor cd){
        this.cd = cd;
    }
    /**
     * Each name is fetched from the parent using the parent index itself; with o = {4, 7} this
     * stores the parent's getColumnName2(4) and getColumnName2(7).
     */
    public void bindParentCharacteristics(ColumnMetaData parentSelectCharacteristics) throws DatabaseException {
        this.parentSelectCharacteristics = parentSelectCharacteristics;
        for (int i=0; i<(columnIndexesOrignal.length); ++i)
            requiredColumns[i] = parentSelectCharacteristics.getColumnName2(columnIndexesOrignal[i]);
    };
    public boolean isNullable(int index) throws DatabaseException{
        // With o = {4, 7}, isNullable(1) asks the parent about column 4. An index of 0 or above
        // the column count throws ArrayIndexOutOfBoundsException, and the same holds for every
        // getter that subtracts 1.
        return parentSelectCharacteristics.isNullable(columnIndexesOrignal[index-1]);
    };
    public boolean hasDefault() throws DatabaseException{
        return parentSelectCharacteristics.hasDefault();
    };
    public boolean isSigned(int columnIndex) throws DatabaseException{
        return parentSelectCharacteristics.isSigned(columnIndexesOrignal[columnIndex-1]);
    };
    public DataType[] getConstraints() throws DatabaseException{
        return parentSelectCharacteristics.getConstraints();
    };
    public DataType getPrimaryKey() throws DatabaseException{
        return parentSelectCharacteristics.getPrimaryKey();
    };
    public ColumnMetaData getSubset(int columnIndex) throws DatabaseException{
        return parentSelectCharacteristics.getSubset(columnIndexesOrignal[columnIndex-1]);
    };
    public boolean isReadOnly(int columnIndex) throws DatabaseException {
        return parentSelectCharacteristics.isReadOnly(columnIndexesOrignal[columnIndex-1]);
    };

    public int getOriginalColumnIndex(int index) throws DatabaseException {
        return columnIndexesOrignal[index-1];
    }

    /**
     * Case-insensitive linear search that returns the parent's column index rather than the
     * projected position: with o = {4, 7}, the parent's name for column 7 gives 7. The first match
     * wins when names repeat, and -1 means no name matched.
     */
    public int findColumnIndex(String str) throws DatabaseException{
        int len = requiredColumns.length;
       for(int i=0; i<len; ++i) {
           if(requiredColumns[i].equalsIgnoreCase(str))
               return columnIndexesOrignal[i];
       }
       return -1;
    }

    public int getColumnScale(int columnIndex) throws DatabaseException{
        return parentSelectCharacteristics.getColumnScale(columnIndexesOrignal[columnIndex-1]);
    };
    /**
     * Uses the same search as findColumnIndex but returns the 1-based projected position, so the
     * example above gives 2 here, because the name sits in slot 1.
     */
    public int findColumnPosition(String columnName) throws DatabaseException{
        int len = requiredColumns.length;
        for(int i=0; i<len; ++i) {
            if(requiredColumns[i].equalsIgnoreCase(columnName))
                return (i+1);
        }
        return -1;
    }
    /**
     * Unlike the other column getters, this passes index to the parent unconverted, and
     * bindParentCharacteristics calls it that way with parent indexes.
     */
    public String getColumnName2(int index) throws DatabaseException {
        return parentSelectCharacteristics.getColumnName2(index);
    }
    public String getColumnLabel(int columnIndex) throws DatabaseException, MetadataException{
        return parentSelectCharacteristics.getColumnLabel(columnIndexesOrignal[columnIndex-1]);
    }

    public String[] getColumnAliases(int columnIndex) throws DatabaseException{
        return parentSelectCharacteristics.getColumnAliases(columnIndexesOrignal[columnIndex - 1]);
    };
    /**
     * Equals the number of projected columns, because both index arrays have the same length.
     */
    public int getColumnCount() throws DatabaseException{
        return columnIndexesDuplicate.length;
    };
    /**
     * Returns the internal array itself, so changes made by a caller alter the names that the find
     * methods search.
     */
    public String[] getRequiredColumnNames() throws DatabaseException{
        return requiredColumns;
    };

    public int getColumnSize(int columnIndex) throws DatabaseException{
        return parentSelectCharacteristics.getColumnSize(columnIndexesOrignal[columnIndex-1]);
    };
    public String[] getTableNames() throws DatabaseException, MetadataException{
        return parentSelectCharacteristics.getTableNames();
    };
    public String getTableName(int columnindex) throws DatabaseException, MetadataException{
        return parentSelectCharacteristics.getTableName(columnIndexesOrignal[columnindex-1]);
    };
    public int[] getColumnIndexes2(String[] columnNames) throws DatabaseException{
        throw new UnsupportedOperationException("Method getColumnIndexes() not yet implemented.");
    };
    public com.daldalix.common.core.RowDescriptor getRowDescriptor() throws
            DatabaseException, DataDictionaryException {
        return parentSelectCharacteristics.getRowDescriptor();
    };
    public int[] getKeyIndexes() throws DatabaseException{
        return parentSelectCharacteristics.getKeyIndexes();
    };
    public String getSchemaName(int columnIndex) throws DatabaseException, MetadataException{
        return parentSelectCharacteristics.getSchemaName(columnIndexesOrignal[columnIndex-1]);
    };

    public String getCursorName() throws DatabaseException{
        return parentSelectCharacteristics.getCursorName();
    };
    public int getColumnType(int index) throws DatabaseException{
        return parentSelectCharacteristics.getColumnType(columnIndexesOrignal[index-1]);
    };
    public int getColumnNullability(int index) throws DatabaseException{
        return parentSelectCharacteristics.getColumnNullability(columnIndexesOrignal[index-1]);
    };
    public String getColumnClassName(int index) throws DatabaseException{
        return parentSelectCharacteristics.getColumnClassName(columnIndexesOrignal[index-1]);
    };
    public String getColumnTypeName(int index) throws DatabaseException{
        return parentSelectCharacteristics.getColumnTypeName(columnIndexesOrignal[index-1]);
    };
    public int getColumnPrecision(int index) throws DatabaseException{
        return parentSelectCharacteristics.getColumnPrecision(columnIndexesOrignal[index-1]);
    };
    public String getCatalogName(int index) throws DatabaseException{
        return parentSelectCharacteristics.getCatalogName(columnIndexesOrignal[index-1]);
    };
    public com.daldalix.common.core.RowDescriptor getExtendedRowDescriptor() throws DatabaseException,
            DataDictionaryException {
        return parentSelectCharacteristics.getExtendedRowDescriptor();
    };
    public int[] getPrimaryKeyIndexes() throws DatabaseException{
        return parentSelectCharacteristics.getPrimaryKeyIndexes();
    };

    public String getColumnSchemaName(int index) throws DatabaseException{
        return parentSelectCharacteristics.getColumnSchemaName(columnIndexesOrignal[index-1]);
    };

    public String getColumnName(int columnIndex) throws DatabaseException {
        return parentSelectCharacteristics.getColumnName(columnIndexesOrignal[columnIndex-1]);
    }




}
