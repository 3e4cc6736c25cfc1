/*
 * Keeps one session's inserts, updates and deletes on a table as extra row versions, then moves
 * them to a parent session or finishes them after commit. Update and delete change a row in place
 * only when its column 1 holds NullMarker; otherwise they add a copy, tagging column 3 or column 4
 * with the session id. The cursor builders choose a strategy from the context type and bind the
 * chain of session ids from collectParentKeys, and several of them merge cursors over the table's
 * after image and before image. Cursors over the two images are built lazily, cached in fields and
 * rebound before each pass of commit, the merge methods, reassignVersions, finalizeRows and
 * restoreRows. The valid flag records pending changes and committing, set by commit, turns on the
 * transactional stage of finalizeRows and restoreRows.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.base.util.NullMarker;
import com.daldalix.common.exception.DatabaseMessageException;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.util.ResourceLock;
import com.daldalix.daffodildb.server.infoschema.Context;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql.condition.predicate.OperatorBuilder;
import com.daldalix.daffodildb.server.sql.condition.predicate.ParameterizedPredicate;
import com.daldalix.daffodildb.server.sql.iterator.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.DefaultOptions;
import com.daldalix.daffodildb.server.contract.ValueConverter;
import com.daldalix.daffodildb.server.contract.QueryOperator;
import com.daldalix.daffodildb.server.trigger.DataEvent;
import com.daldalix.daffodildb.server.event.ResultCursorStub;
import com.daldalix.daffodildb.server.trigger.UpdateContext;
import com.daldalix.daffodildb.server.trigger.UpdateEvent;
import com.daldalix.daffodildb.server.datadictionarysystem.SystemDictionary;
import com.daldalix.daffodildb.server.datasystem.row.RowAccessor;
import com.daldalix.daffodildb.server.datasystem.row.RowSet;
import com.daldalix.daffodildb.server.datasystem.storage.BlobData;
import com.daldalix.daffodildb.server.datasystem.interfaces.CursorBase;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.UpdatableTableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataStoreHandle;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Table access for a session that keeps inserted, updated and deleted rows as versions tagged
 * with the session id, and merges them with the other rows when cursors are built.
 */
public class VersionedRowOperation implements TableDataAccess
{

	/**
	 * Prints a leading space followed by the table handle's own string form.
	 */
	public String toString()
	{
		return " " + table;
	}

	private SessionContext context;
	private DataStoreHandle table;
	private CachedEntry valueFactory;
	private NamedCache rowLocator;
	private SystemDictionary dataDictionary;
	private QualifiedIdentifier database;
	/**
	 * True while this object holds changes not yet merged or finished. insert, update and delete
	 * set it, and mergeIntoSession, mergeVersions, finalizeRows and restoreRows clear it at the
	 * end of a successful pass.
	 */
	boolean valid = true;
	/**
	 * Set by commit and read by finalizeRows and restoreRows, which run their transactional
	 * after-image stage only when it is true; this class never sets it back to false.
	 */
	boolean committing = false;
	long version;
	public static boolean verbose = false;

	/**
	 * Unlike initialize, the constructor also creates the change-log lock returned by
	 * getChangeLog. Because valid starts true, a fresh object takes part in its first merge or
	 * finish pass even before any write.
	 */
	public VersionedRowOperation( QualifiedIdentifier database, SessionContext context, DataStoreHandle table,
			CachedEntry valueFactory) throws DatabaseException
	{
		this.database = database;
		this.context = context;
		this.table = table;
		this.valueFactory = valueFactory;
		this.changeLog = new ResourceLock();
	}
	
	/**
	 * Rebinds database name, context, table and value factory for reuse. The change-log lock, the
	 * cached cursors and the valid and committing flags are kept, so the cursor getters return
	 * cursors already built from the earlier table rather than building new ones.
	 */
	public void initialize( QualifiedIdentifier database, SessionContext context, DataStoreHandle table,
			CachedEntry valueFactory) throws DatabaseException
	{
		this.database = database;
		this.context = context;
		this.table = table;
		this.valueFactory = valueFactory;
	}

	public CachedEntry getValueFactory() throws DatabaseException
	{
		return this.valueFactory;
	}

	public DataStoreHandle getTable() throws DatabaseException
	{
		return table;
	}

	/**
	 * Lock object created once per instance in the constructor and handed out by getChangeLog; no
	 * method of this class locks it itself.
	 */
	private ResourceLock changeLog;
	public final int mode = 1;

	/**
	 * Fills the system columns of a new row: each position in insertIndexes gets its matching
	 * default from insertValues, except position 0, which takes the next value from valueFactory,
	 * and position 3, which takes this session's id. Example: indexes {0, 3, 6} with defaults {a,
	 * b, c} set column 0 to a fresh generated value, column 3 to the session id and column 6 to c.
	 * insertValues needs at least as many entries as insertIndexes.
	 */
	private void fillValues( RowSet rowSet, int[ ] insertIndexes, Object[ ] insertValues) throws DatabaseException
	{
		for (int xy = 0; xy < insertIndexes.length; xy++)
		{
			Object xValue = insertValues[ xy];
			if (insertIndexes[ xy] == 0)
			{
				xValue = this.valueFactory.nextValue();
			}
			if (insertIndexes[ xy] == 3)
				xValue = context.getSessionId();
			rowSet.setValue( insertIndexes[ xy], xValue);
		}
	}

	/**
	 * Picks a builder from the context type: 1 gives the insert cursor, 2 the read cursor, 5 the
	 * delete cursor, 8 the fetch cursor and 4 the composite cursor. Any other type returns null,
	 * so callers must be ready for a null cursor.
	 */
	public Row createCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		if (context.getType() == 1)
		{
			return (Row) createInsertCursor( predicate, order, columnName, columnHolder, ec);
		}
		else
		if (context.getType() == 2)
		{
			return createReadCursor( predicate, order, columnName, columnHolder, ec);
		}
		else
		if (context.getType() == 5)
		{
			return createDeleteCursor( predicate, order, columnName, columnHolder, ec);
		}
		else if (context.getType() == 8)
		{
			return (Row) createFetchCursor( predicate, order, columnName, columnHolder, ec);
		}
		else if (context.getType() == 4)
		{
			return createCompositeCursor( predicate, order, columnName, columnHolder, ec);
		}
		return null;
	}

	/**
	 * Builds a plain filtered scan: the caller's predicate is combined with the factory's open
	 * condition and iterated over the table as TableMetadata. The result is wrapped in a
	 * CursorResult that carries the open condition, no bound values and the row-id condition.
	 */
	private RowFilterAccess createInsertCursor( ConditionExpression predicate, DefaultOrder order,
			String[ ] columnName, ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		ConditionExpression openCondition = CursorFactory.openCondition();
		QueryOperator insetCursorImpl = OperatorBuilder.build( predicate, openCondition);
		CursorArgs openCursorImpl = new CursorArgs( (TableMetadata) this.table, ec);
		Row openCursor = insetCursorImpl.createIterator( openCursorImpl, order, columnName, columnHolder);
		ConditionExpression searchCondition = CursorFactory.rowIdCondition();
		return new CursorResult( openCursor, openCondition, null, searchCondition);
	}

	private Row createVersionedCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		ColumnName tableName = new ColumnName();
		tableName.setColumnNames( new String[ ] { database.schema, database.table, database.catalog});
		Object[ ] sessionIds = collectParentKeys();
		ConditionExpression condition = CursorFactory.versionCondition();
		QueryOperator p3 = OperatorBuilder.build( predicate, condition);
		Row cursor3 = p3.createIterator( ( ( UpdatableTableMetadata) this.table).getAfterImage(), order, columnName,
				columnHolder);
		Object[ ] values1 = buildUpdateArgs();
		cursor3.setValues( toCursorArray( condition.getReferences( null)), values1, 1);
		ConditionExpression mergeCondition = CursorFactory.compositeCondition();
		QueryOperator p2 = OperatorBuilder.build( predicate, mergeCondition);
		CursorArgs cArgs = new CursorArgs( ( ( UpdatableTableMetadata) this.table).getBeforeImage(), ec);
		OrderedCursorSource cursor2 = new OrderedCursorSource( cArgs);
		Row cursor1 = p2.createIterator( cursor2, order, columnName, columnHolder);
		cursor1.setValues( toCursorArray( mergeCondition.getReferences( null)), new Object[ ] { sessionIds, sessionIds}, 1);
		Comparator c = cursor2.getComparator();
		ConditionExpression p1 = ParameterizedPredicate.parse( " rowId = ? and sessionId = ? ");
		Row cursor = p1.createIterator( cursor2, order, columnName, columnHolder);
		ColumnReference[ ] arr = p1.bindColumns( new ColumnName[ ] { tableName});
		return new CursorResult( new CursorWrapper( new MergeCursor( new CursorWrapper( cursor3),
				new CursorWrapper( cursor1
				), new CursorWrapper( cursor), arr, this.context, mergeCondition, c)), condition,
				values1, CursorFactory.rowIdCondition());
	}

	/**
	 * Builds the delete-mode view from three cursors merged by MergeCursor: after-image rows
	 * matching the delete condition, ordered before-image rows matching the composite condition,
	 * and a lookup cursor over that same ordered source filtered by rowId and sessionId
	 * parameters. The merge compares rows with the ordered source's comparator.
	 */
	public Row createDeleteCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		ColumnName tableName = new ColumnName();
		tableName.setColumnNames( new String[ ] { database.schema, database.table, database.catalog});
		Object currentId = context.getSessionId();
		ConditionExpression p0 = CursorFactory.deleteCondition();
		QueryOperator p3 = OperatorBuilder.build( predicate, p0);
		Row cursor3 = p3.createIterator( ( ( UpdatableTableMetadata) this.table).getAfterImage(), order, columnName,
				columnHolder);
		context.getCurrentVersion();
		Object[ ] values1 = buildUpdateArgs();
		// The after-image side is bound to the six-element array from buildUpdateArgs, the same
		// layout createDeleteTableCursor and createCompositeCursor use for the delete condition.
		cursor3.setValues( toCursorArray( p0.getReferences( null)), values1, 1);
		ConditionExpression mergeCondition = CursorFactory.compositeCondition();
		QueryOperator p2 = OperatorBuilder.build( predicate, mergeCondition);
		CursorArgs cArgs = new CursorArgs( ( ( UpdatableTableMetadata) this.table).getBeforeImage(), ec);
		OrderedCursorSource cursor2 = new OrderedCursorSource( cArgs);
		Row cursor1 = p2.createIterator( cursor2, order, columnName, columnHolder);
		// Only this session's own id is passed, twice, for the composite condition;
		// createJoinCursor passes the whole chain of ids here instead.
		cursor1.setValues( toCursorArray( mergeCondition.getReferences( null)), new Object[ ] { currentId, currentId}, 1);
		Comparator c = cursor2.getComparator();
		ConditionExpression p1 = ParameterizedPredicate.parse( " rowId = ? and sessionId = ? ");
		Row cursor = p1.createIterator( cursor2, order, columnName, columnHolder);
		// The lookup cursor's rowId and sessionId references go to MergeCursor along with the
		// context and the composite condition.
		ColumnReference[ ] arr = toCursorArray( p1.getReferences( null));
		return new CursorResult( new CursorWrapper( new MergeCursor( new CursorWrapper( cursor3),
				new CursorWrapper( cursor1
				), new CursorWrapper( cursor), arr, this.context, mergeCondition, c)), p0, values1,
				CursorFactory.rowIdCondition());
	}

	/**
	 * Casts each reference a condition reports to ColumnReference, keeping their order. A
	 * reference of any other type makes the cast throw ClassCastException, and an empty input
	 * gives an empty array.
	 */
	private ColumnReference[ ] toCursorArray( Object[ ] r) throws DatabaseException
	{
		ColumnReference[ ] ref = new ColumnReference[ r.length];
		for (int df = 0; df < r.length; df++)
		{
			ref[ df] = (ColumnReference) r[ df];
		}
		return ref;
	}

	/**
	 * Read mode filters the whole table by the caller's predicate and the read condition. The id
	 * chain from collectParentKeys is passed as the value array itself, so each id is one value in
	 * turn: for child C under parent P the values are C, then P.
	 */
	private Row createReadCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		ConditionExpression p1 = CursorFactory.readCondition();
		QueryOperator p2 = OperatorBuilder.build( predicate, p1);
		Object[ ] sessionIds = collectParentKeys();
		CursorArgs cArgs = new CursorArgs( ( TableMetadata) this.table, ec);
		Row cursor2 = p2.createIterator( cArgs, order, columnName, columnHolder);
		Object[ ] values2 = sessionIds;
		cursor2.setValues( toCursorArray( p1.getReferences( null)), values2, 1);
		return cursor2;
	}

	/**
	 * Update mode merges two filtered views of the table. A scan-condition cursor drives a
	 * ScanIterator, and on top of it the predicate plus update condition is bound to the current
	 * version alone. Separately the predicate plus delete condition over the plain table gets the
	 * six values from buildUpdateArgs. MergeIterator interleaves the two using the ScanIterator's
	 * comparator.
	 */
	public Row createCompositeCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		ConditionExpression look2 = CursorFactory.updateCondition();
		ConditionExpression look1 = OperatorBuilder.build( predicate, CursorFactory.deleteCondition());
		ConditionExpression condition = OperatorBuilder.build( predicate, look2);
		ConditionExpression condition3 = CursorFactory.scanCondition();
		CursorArgs c = new CursorArgs( ( TableMetadata) this.table, ec);
		Object object2 = null;
		Row cursor3 = condition3.createIterator( ( TableMetadata) this.table, order, columnName, columnHolder);
		ScanIterator iter = new ScanIterator( c, cursor3, toCursorArray( condition3.getReferences( null)));
		Row cursor2 = condition.createIterator( iter, order, columnName, columnHolder);
		cursor2.setValues( toCursorArray( condition.getReferences( null)), new Object[ ] { context.getCurrentVersion()}, 1);
		Row cursor1 = look1.createIterator( c, order, columnName, columnHolder);
		cursor1.setValues( toCursorArray( look1.getReferences( null)), buildUpdateArgs(), 1);
		return new MergeIterator( new Row[ ] { cursor2, cursor1}, iter.getComparator());
	}

	private Object[ ] collectFirstColumn( RowFilterAccess cursor) throws DatabaseException
	{
		Object[ ] values = null;
		if (cursor.hasRows())
		{
			ArrayList lOrdinals = new ArrayList( 2);
			do
			{
				lOrdinals.add( cursor.getValues().getValue( 0));
			}
			while (cursor.next());
			values = lOrdinals.toArray();
		}
		return values;
	}

	/**
	 * Fetch mode filters the table by predicate and fetch condition. Unlike read mode, only this
	 * session's id is bound, not the ids of its parents.
	 */
	public RowFilterAccess createFetchCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		ConditionExpression p1 = CursorFactory.fetchCondition();
		Object[ ] sessionIds = new Object[ ] { context.getSessionId()};
		QueryOperator p2 = OperatorBuilder.build( predicate, p1);
		CursorArgs cArgs = new CursorArgs( ( TableMetadata) this.table, ec);
		Row cursor2 = p2.createIterator( cArgs, order, columnName, columnHolder);
		Object[ ] values2 = sessionIds;
		cursor2.setValues( toCursorArray( p1.getReferences( null)), values2, 1);
		return cursor2;
	}

	private void prepareNewVersion( RowSet row, int[ ] columnName, Object[ ] oldVals) throws DatabaseException
	{
		row.setValue( 3, context.getSessionId()); //sessionid
		row.setValue( 1, NullMarker.value);
		row.setValue( 4, NullMarker.value);
		row.setValues( columnName, oldVals);
	}

	private void prepareAccessorVersion( RowAccessor row, int[ ] columnName, Object[ ] oldVals) throws DatabaseException
	{
		row.setValue( 3, context.getSessionId()); //sessionid
		row.setValue( 1, NullMarker.value);
		row.setValue( 4, NullMarker.value);
		row.setValues( columnName, oldVals);
	}

	private ConditionExpression buildDeleteCondition( ConditionExpression predicate) throws DatabaseException
	{
		ConditionExpression look12 = CursorFactory.deleteCondition();
		DefaultOptions columnHolder = new DefaultOptions();
		Object[ ] values2 = buildUpdateArgs();
		try
		{
			columnHolder.setValues( toCursorArray( look12.getReferences( null)), values2, 1);
		}
		catch (Exception e)
		{
		}
		return OperatorBuilder.build( predicate, look12);
	}

	/**
	 * Gathers the session id of this context and then of each parent, nearest first. The walk
	 * stops when getParent returns null or when a context is not a ChainedRowContext. In the
	 * second case the ClassCastException comes after that context's id was added, so the id is
	 * still included. Example: a chained child C whose parent P is a plain context gives [C, P]; a
	 * plain context alone gives just its own id.
	 */
	private Object[ ] collectParentKeys() throws DatabaseException
	{
		SessionContext parentContext = context;
		ArrayList allValues = new ArrayList( 2);
		try
		{
			do
			{
				allValues.add( parentContext.getSessionId());
				parentContext = ( (ChainedRowContext) parentContext).getParent();
			}
			while (parentContext != null);
		}
		catch (java.lang.ClassCastException e)
		{
		}
		return allValues.toArray();
	}

	/**
	 * Builds the six values bound to the delete condition: positions 0, 1 and 3 hold the context's
	 * current version, and positions 2, 4 and 5 hold the whole id array from collectParentKeys.
	 * Example: version v with ids [C, P] gives [v, v, [C, P], v, [C, P], [C, P]].
	 */
	private Object[ ] buildUpdateArgs() throws DatabaseException
	{
		Object[ ] ids = collectParentKeys();
		int i = 6;
		Object[ ] value = new Object[ i];
		for (int i_ = 0; i_ < i; i_++)
		{
			if ( (i_ == 0 || i_ == 1) || (i_ == 3))
			{
				value[ i_] = context.getCurrentVersion();
			}
			else
				value[ i_] = ids;
		}
		return value;
	}

	/**
	 * Same layout as buildUpdateArgs cut to four entries. With ids [C, P] and version v the result
	 * is [v, v, [C, P], v]; createUpdateTableCursor binds it to the update condition.
	 */
	private Object[ ] buildDeleteArgs() throws DatabaseException
	{
		Object[ ] ids = collectParentKeys();
		int i = 4;
		Object[ ] value = new Object[ i];
		for (int i_ = 0; i_ < i; i_++)
		{
			if ( (i_ == 0 || i_ == 1) || (i_ == 3))
			{
				value[ i_] = context.getCurrentVersion();
			}
			else
				value[ i_] = ids;
		}
		return value;
	}

	/**
	 * Runs the commit pass inside one new transaction. Lock-condition rows of this session are
	 * passed to addIndex and flushed. Update-operator rows then get column 4 set to the session id
	 * through updateIndex and are flushed, and the transaction commits. A DatabaseException rolls
	 * the transaction back and is rethrown.
	 */
	public void commit( Context context) throws DatabaseException
	{
		// Set before any work starts, so finalizeRows and restoreRows still run their
		// transactional stage when this commit fails part-way.
		this.committing = true;
		Transaction tr = this.context.getSessionState().getTransactionManager().beginTransaction();
		try
		{
			getDeleteCursor();
			ColumnReference[ ] arr2 = toCursorArray( CursorFactory.lockCondition().getReferences( null));
			// The shared cached cursor is rebound to this session id and NullMarker before
			// addIndex reads it.
			deleteCursor.setValues( arr2, new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
			( (UpdatableTableMetadata) table).addIndex( tr, deleteCursor);
			// releaseCursor walks the rows just bound and flushes each one.
			releaseCursor( deleteCursor);
			getUpdateCursor();
			// The row count is read before the cursor is rebound below, and selects the Row that
			// updateIndex gets as its third argument.
			int rowNum = ( (CursorBase) updateCursor).getRowCount();
			Row b = ( (UpdatableTableMetadata) table).getIndex( rowNum);
			ColumnReference[ ] arr3 = toCursorArray( CursorFactory.updateOperator().getReferences( null));
			updateCursor.setValues( arr3, new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
			( (UpdatableTableMetadata) table).updateIndex( tr, updateCursor, b, new int[ ] { 4},
				new Object[ ] { this.context.getSessionId()});
			releaseCursor( updateCursor);
			tr.commit();
		}
		catch (DatabaseException e)
		{
			tr.rollback();
			throw e;
		}

	}

	/**
	 * Inside one new transaction, rewrites this session's after-image versions to carry the given
	 * sessionId. Lock-condition rows get it in column 1 and update-operator rows in columns 1 and
	 * 2, then the transaction commits. A DatabaseException rolls back and is rethrown. valid is
	 * neither read nor changed here.
	 */
	public void reassignVersions( Object sessionId, Context context) throws DatabaseException
	{
		ValueWriter writer;
		Transaction tr;
		getDeleteVersionCursor();
		ValueConverter lc = CursorFactory.lockCondition();
		tr = this.context.getSessionState().getTransactionManager().beginTransaction();
		try
		{
			ColumnReference[ ] references = toCursorArray( lc.getReferences( null));
			deleteVersionCursor.setValues( references,
					new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
			if (deleteVersionCursor.hasRows())
			{
				do
				{
					writer = (ValueWriter) deleteVersionCursor;
					writer.updateRow( tr, new int[ ] { 1}, new Object[ ] { sessionId});
				}
				while (deleteVersionCursor.next());
			}
			getUpdateVersionCursor();
			references = toCursorArray( CursorFactory.updateOperator().getReferences( null));
			updateVersionCursor.setValues( references,
					new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
			if (updateVersionCursor.hasRows())
			{
				do
				{
					writer = (ValueWriter) updateVersionCursor;
					writer.updateRow( tr, new int[ ] { 1, 2}, new Object[ ] { sessionId, sessionId});
				}
				while (updateVersionCursor.next());
			}
			tr.commit();
		}
		catch (DatabaseException e)
		{
			tr.rollback();
			throw e;
		}

	}

	private boolean isDeleted( RowSet row) throws DatabaseException
	{
		return !row.getValue( 4).equals( NullMarker.value);
	}

	private boolean isNotOwnVersion( RowSet row) throws DatabaseException
	{
		Object versionValue = row.getValue( 1);
		Object sessionValue = row.getValue( 3);
		if (versionValue.equals( NullMarker.value)
				&& sessionValue.equals( context.getSessionId()))
		{
			return false;
		}
		return true;
	}

	/**
	 * Adds a new row tagged with this session and returns a DataEvent that carries the session id;
	 * insert passes null in that slot instead.
	 */
	public ResultCursorStub insertForSession( int[ ] columnNames, Object[ ] values) throws DatabaseException
	{
		RowSet rowSet = table.getDataStore();
		// Defaults are filled before the caller's values, so caller values win for any column both
		// set, including 0 and 3; insert uses the opposite order.
		fillValues( rowSet, CursorFactory.insertIndexes(), CursorFactory.insertValues());
		rowSet.setValues( columnNames, values);
		// The table's index 0 must also be a RowModifier; the row set is added as a flat array.
		RowModifier modifier = (RowModifier) ( (TableMetadata) table).getIndex( 0);
		modifier.addRow( rowSet.toArray());
		RowAccessor rowaccessor = new RowAccessor( rowSet);
		return new DataEvent( this.database, rowaccessor,
				context.getSessionId(), columnNames, values);
	}

	public QualifiedIdentifier getDatabase()
	{
		return database;
	}

	public ResourceLock getChangeLog() throws DatabaseException
	{
		return changeLog;
	}

	public ResultCursorStub insert( int[ ] columnNames, Object[ ] values) throws DatabaseException
	{
		// Context type 1 is refused with DSE487; that is the type for which createCursor builds
		// the open-condition cursor.
		if (this.context.getType() == 1)
		{
			throw new DataSystemRuntimeException( "DSE487", null);
		}
		valid = true;
		RowSet rowSet = table.getDataStore();
		int[ ] insertIndexes = CursorFactory.insertIndexes();
		Object[ ] defaultValues = CursorFactory.insertValues();
		// Caller values are written first and fillValues afterwards, so the generated column 0 and
		// the session column 3 overwrite anything the caller gave. Example: a caller value for
		// column 3 is replaced by this session's id.
		rowSet.setValues( columnNames, values);
		fillValues( rowSet, insertIndexes, defaultValues);
		RowModifier modifier = (RowModifier) ( (TableMetadata) table).getIndex( 0);
		modifier.addRow( rowSet.toArray());
		RowAccessor rowaccessor = new RowAccessor( rowSet);
		return new DataEvent( this.database, rowaccessor, null, columnNames, values);
	}

	/**
	 * Column 1 decides how a change is stored. When it is NullMarker the row is changed in place.
	 * Otherwise the current values are copied, the changed columns applied, column 1 reset to
	 * NullMarker and column 3 set to this session's id, and the copy is added beside the original.
	 * Example: [r, v7, x, S0, NULL, old] with column 5 set to new adds [r, NULL, x, S, NULL, new],
	 * S being this session.
	 */
	public ResultCursorStub update( Row row, int[ ] columnIndexes, Object[ ] values) throws DatabaseException
	{
		{
			valid = true;
			Object key = null;
			RowSet tempRowSet = row.getValues();
			Object[ ] bindParams = tempRowSet.toArray();
			Object flagValue = bindParams[ 1];
			boolean flag = !flagValue.equals( NullMarker.value);
			if (flag)
			{
				Object[ ] re = new Object[ bindParams.length];
				System.arraycopy( bindParams, 0, re, 0, bindParams.length);
				for (int df = 0; df < columnIndexes.length; df++)
				{
					re[ columnIndexes[ df]] = values[ df];
				}
				re[ 1] = NullMarker.value;
				re[ 3] = this.context.getSessionId();
				// Runs before the copy is added and reads the original row set, whose column 1 is
				// not NullMarker on this branch, so protectVariableColumns acts whenever the
				// record format reports a positive length.
				protectVariableColumns( tempRowSet, columnIndexes, values);
				( (RowModifier) ( row)).addRow( re);
			}
			else
			{
				( (RowModifier) ( row)).updateRow( columnIndexes, values);
			}
			// The event wraps the row set read at the start; the change itself is described by the
			// index and value arrays passed with it.
			RowAccessor rowaccessor = new RowAccessor( tempRowSet);
			return new UpdateEvent( this.database, rowaccessor,
					this.context.getSessionId(), columnIndexes, values, null, null);
		}
	}

	/**
	 * Context type 1 is refused with DSE330. A row whose column 1 is NullMarker is marked deleted
	 * in place by writing this session's id into column 4. Otherwise a full copy with column 4 set
	 * to the session id is added and the original row is not touched. Unlike the copy in update,
	 * this copy keeps the original columns 1 and 3.
	 */
	public ResultCursorStub delete( Row row) throws DatabaseException
	{
		if (this.context.getType() == 1)
		{
			throw new DataSystemRuntimeException( "DSE330", null);
		}
		valid = true;
		Object key = null;
		RowSet r = row.getValues();
		Object[ ] bindParams = r.toArray();
		bindParams = r.toArray();
		Object flagValue = bindParams[ 1];
		boolean flag = !flagValue.equals( NullMarker.value);
		if (!flag)
		{
			( (RowModifier) ( row)).updateRow( new int[ ] { 4}, new Object[ ] { context.getSessionId()});
		}
		else
		{
			Object[ ] re = new Object[ bindParams.length];
			System.arraycopy( bindParams, 0, re, 0, bindParams.length);
			re[ 4] = this.context.getSessionId();
			( (RowModifier) ( row)).addRow( re);
		}
		RowAccessor rowaccessor = new RowAccessor( r);
		return new UpdateContext( database, rowaccessor, this.context.getSessionId(), null, null);
	}

	/**
	 * Same kind of dispatch as createCursor for a smaller set of types: 1 gives the insert cursor,
	 * 2 and 6 the join cursor and 5 the delete cursor. Types 4 and 8, and any others, return null
	 * here.
	 */
	public Row createViewCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		if (context.getType() == 1)
		{
			return (Row) createInsertCursor( predicate, order, columnName, columnHolder,
					ec);
		}
		else
		if (context.getType() == 2)
		{
			return createJoinCursor( predicate, order, columnName, columnHolder, ec);
		}
		else
		if (context.getType() == 5)
		{
			return createDeleteCursor( predicate, order, columnName, columnHolder, ec);
		}
		else
		if (context.getType() == 6)
		{
			return createJoinCursor( predicate, order, columnName, columnHolder, ec);
		}
		return null;
	}

	/**
	 * Moves this session's pending changes to the target sessionId, then marks the parent's entry
	 * for this database as having changes. The Context argument plays no part; ids come from
	 * this.context.
	 */
	public void mergeIntoSession( Object sessionId, Context context) throws DatabaseException
	{
		RowModifier modifier;
		try
		{
			// No write since the last pass means nothing to move.
			if (!valid)
			{
				return;
			}
			getUpdateCursorForInsert();
			ColumnReference[ ] references = toCursorArray( CursorFactory.versionUpdateOperator().getReferences( null));
			// The before-image insert cursor is bound to this session id twice and NullMarker, and
			// each of its rows is flushed.
			insertCursor.setValues( references, new Object[ ]
			{ this.context.getSessionId(), this.context.getSessionId(), NullMarker.value}, 1);
			this.releaseCursor( insertCursor);
			getVersionDeleteCursor();
			references = toCursorArray( CursorFactory.versionDeleteOperator().getReferences( null));
			versionDeleteCursor.setValues( references,
					new Object[ ] { this.context.getSessionId()}, 1);
			// Version-delete rows of this session get column 4 set to the target sessionId.
			if (versionDeleteCursor.hasRows())
			{
				do
				{
					modifier = (RowModifier) versionDeleteCursor;
					modifier.updateRow( new int[ ] { 4}, new Object[ ] { sessionId});
				}
				while (versionDeleteCursor.next());
			}
			getDeleteCursor();
			references = toCursorArray( CursorFactory.lockCondition().getReferences( null));
			deleteCursor.setValues( references,
					new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
			// Lock-condition rows of this session with NullMarker get column 3 set to the target
			// sessionId.
			if (deleteCursor.hasRows())
			{
				do
				{
					modifier = (RowModifier) deleteCursor;
					modifier.updateRow( new int[ ] { 3}, new Object[ ] { sessionId});
				}
				while (deleteCursor.next());
			}
			valid = false;
			// Here this.context must be a ChainedRowContext; a ClassCastException is not caught
			// below, since only DatabaseException is. Marking the parent's entry valid makes the
			// parent's own next merge or finish pass run rather than return early.
			ChainedRowContext ct = ( (ChainedRowContext) this.context);
			ct.getParent().getCache( this.database).setValid( true);
			return;
		}
		catch (DatabaseException e)
		{
			// Any DatabaseException is replaced by a new DSE1128 exception. valid is cleared only
			// at the end, so it stays true after a failure.
			throw new DatabaseException( "DSE1128", null);
		}
	}

	/**
	 * Lazily builds and caches the version-update cursor over the before image, with no order or
	 * column list and the table named by schema, table and catalog. The null check and creation
	 * run while holding the monitor of the operator the factory returns. Later calls reuse the
	 * same cursor, which callers rebind with setValues before each pass.
	 */
	public Row getUpdateCursorForInsert() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.versionUpdateOperator();
		synchronized (springBrook)
		{
			if (insertCursor != null)
			{
				return insertCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				insertCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(), null,
						null, columnTableName);
			}
		}
		return insertCursor;
	}

	/**
	 * Flushes every row the cursor yields through its RowModifier side; a cursor with no rows is
	 * left alone. The cursor must implement RowModifier and be bound beforehand.
	 */
	public void releaseCursor( Row saveCursor) throws DatabaseException
	{
		RowModifier modifier;
		if (saveCursor.hasRows())
		{
			do
			{
				modifier = (RowModifier) saveCursor;
				modifier.flush();
			}
			while (saveCursor.next());
		}
	}

	/**
	 * Same lazy caching as getUpdateCursorForInsert, for the update operator over the before
	 * image; commit and mergeVersions rebind it.
	 */
	public Row getUpdateCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.updateOperator();
		synchronized (springBrook)
		{
			if (updateCursor != null)
			{
				return updateCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				updateCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(), null,
						null, columnTableName);
			}
		}
		return updateCursor;
	}

	/**
	 * Caches the version-delete cursor over the before image; mergeIntoSession, finalizeRows and
	 * restoreRows bind it with the session id alone.
	 */
	private Row getVersionDeleteCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.versionDeleteOperator();
		synchronized (springBrook)
		{
			if (versionDeleteCursor != null)
			{
				return versionDeleteCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				versionDeleteCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(),
						null, null, columnTableName);
			}
		}
		return versionDeleteCursor;
	}

	/**
	 * Caches the lock-condition cursor over the before image, shared by commit, the merge methods,
	 * finalizeRows and restoreRows, each binding the session id and NullMarker first.
	 */
	public Row getDeleteCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.lockCondition();
		synchronized (springBrook)
		{
			if (deleteCursor != null)
			{
				return deleteCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				deleteCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(), null,
						null, columnTableName);
			}
		}
		return deleteCursor;
	}

	/**
	 * Same guard and first step as mergeIntoSession. Update-operator rows then get column 2 set to
	 * the given sessionId, and lock-condition rows get column 1 set to it. It leaves columns 3 and
	 * 4 alone, does not touch a parent, and wraps a DatabaseMessageException as DSE1128 with the
	 * original kept as cause.
	 */
	public void mergeVersions( Transaction transaction, Object sessionId, Context context) throws DatabaseException
	{
		RowModifier modifier;
		try
		{
			if (!valid)
			{
				return;
			}
			getUpdateCursorForInsert();
			ColumnReference[ ] references = toCursorArray( CursorFactory.versionUpdateOperator().getReferences( null));
			insertCursor.setValues( references, new Object[ ]
			{ this.context.getSessionId(), this.context.getSessionId(), NullMarker.value}, 1);
			this.releaseCursor( insertCursor);
			getUpdateCursor();
			references = toCursorArray( CursorFactory.updateOperator().getReferences( null));
			updateCursor.setValues( references,
					new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
			if (updateCursor.hasRows())
			{
				do
				{
					modifier = (RowModifier) updateCursor;
					modifier.updateRow( new int[ ] { 2}, new Object[ ] { sessionId});
				}
				while (updateCursor.next());
			}
			getDeleteCursor();
			references = toCursorArray( CursorFactory.lockCondition().getReferences( null));
			deleteCursor.setValues( references,
					new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
			if (deleteCursor.hasRows())
			{
				do
				{
					modifier = (RowModifier) deleteCursor;
					modifier.updateRow( new int[ ] { 1}, new Object[ ] { sessionId});
				}
				while (deleteCursor.next());
			}
			valid = false;
			return;
		}
		catch (DatabaseMessageException e)
		{
			DatabaseMessageException wrapped = new DataSystemRuntimeException( "DSE1128", null);
			wrapped.setCause( e);
			throw wrapped;
		}
	}

	/**
	 * Per-instance cursor cache filled by the getter methods. insertCursor, updateCursor,
	 * deleteCursor and versionDeleteCursor read the before image; deleteVersionCursor,
	 * updateVersionCursor and insertVersionCursor read the after image; rowCursor, scanCursor and
	 * lockCursor are only handed out by their public getters.
	 */
	Row insertCursor;
	Row updateCursor;
	Row deleteCursor;
	Row deleteVersionCursor;
	Row insertVersionCursor;
	Row updateVersionCursor;
	Row rowCursor;
	Row scanCursor;
	Row lockCursor;
	Row versionDeleteCursor;

	private Row getInsertVersionCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.versionUpdateOperator();
		synchronized (springBrook)
		{
			if (insertVersionCursor != null)
			{
				return insertVersionCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				insertVersionCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getAfterImage(),
						null, null, columnTableName);
			}
		}
		return insertVersionCursor;
	}

	/**
	 * Caches the update-operator cursor over the after image. It shares the operator with
	 * getUpdateCursor but holds its own cursor, since the two read different images.
	 */
	private Row getUpdateVersionCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.updateOperator();
		synchronized (springBrook)
		{
			if (updateVersionCursor != null)
			{
				return updateVersionCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				updateVersionCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getAfterImage(),
						null, null, columnTableName);
			}
		}
		return updateVersionCursor;
	}

	/**
	 * Caches the lock-condition cursor over the after image, used by reassignVersions and the
	 * transactional stage of finalizeRows and restoreRows.
	 */
	public Row getDeleteVersionCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.lockCondition();
		synchronized (springBrook)
		{
			if (deleteVersionCursor != null)
			{
				return deleteVersionCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				deleteVersionCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getAfterImage(),
						null, null, columnTableName);
			}
		}
		return deleteVersionCursor;
	}

	/**
	 * Finishes this session's changes in two stages, the first guarded by valid and the second by
	 * committing. DatabaseMessageException from either stage is wrapped as DSE1128 with the
	 * original as cause.
	 */
	public void finalizeRows( Context context) throws DatabaseException
	{
		try
		{
			RowModifier modifier;
			// First stage: flushes this session's version-delete rows and lock-condition rows,
			// clears valid and marks the parent's entry valid.
			if (valid)
			{
				getVersionDeleteCursor();
				ColumnReference[ ] references = toCursorArray( CursorFactory.versionDeleteOperator().getReferences( null));
				versionDeleteCursor.setValues( references,
						new Object[ ] { this.context.getSessionId()}, 1);
				if (versionDeleteCursor.hasRows())
				{
					do
					{
						modifier = (RowModifier) versionDeleteCursor;
						modifier.flush();
					}
					while (versionDeleteCursor.next());
				}
				getDeleteCursor();
				references = toCursorArray( CursorFactory.lockCondition().getReferences( null));
				deleteCursor.setValues( references,
						new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
				releaseCursor( deleteCursor);
				valid = false;
				try
				{
					// A context that is not a ChainedRowContext has no parent to mark; the caught
					// ClassCastException just skips that step.
					ChainedRowContext ct = ( (ChainedRowContext) this.context);
					ct.getParent().getCache( this.database).setValid( true);
				}
				catch (java.lang.ClassCastException e)
				{
				}
			}
			// Second stage, only after commit: inside a new transaction, after-image
			// lock-condition rows of this session are cleared and update-version rows get column 4
			// reset to NullMarker. The transaction then commits, or rolls back on
			// DatabaseException.
			if (committing)
			{
				Transaction tr = this.context.getSessionState().getTransactionManager().beginTransaction();
				try
				{
					getDeleteVersionCursor();
					ColumnReference[ ] references = toCursorArray( CursorFactory.lockCondition().getReferences( null));
					deleteVersionCursor.setValues( references, new Object[ ]
					{ this.context.getSessionId(), NullMarker.value}, 1);
					finishCursor( tr, deleteVersionCursor);
					getUpdateVersionCursor();
					references = toCursorArray( CursorFactory.updateOperator().getReferences( null));
					updateVersionCursor.setValues( references,
							new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
					if (updateVersionCursor.hasRows())
					{
						do
						{
							( (ValueWriter) updateVersionCursor).updateRow( tr, new int[ ] { 4},
									new Object[ ] { NullMarker.value});
						}
						while (updateVersionCursor.next());
					}
					tr.commit();
				}
				catch (DatabaseException e)
				{
					tr.rollback();
					throw e;
				}
			}
			return;
		}
		catch (DatabaseMessageException e)
		{
			DatabaseMessageException wrapped = new DataSystemRuntimeException( "DSE1128", null);
			wrapped.setCause( e);
			throw wrapped;
		}
	}

	/**
	 * Same two stages as finalizeRows, differing only in the first: version-delete rows of this
	 * session get column 4 reset to NullMarker instead of being flushed as they are.
	 */
	public void restoreRows( Context context) throws DatabaseException
	{
		try
		{
			RowModifier modifier;
			if (valid)
			{
				getVersionDeleteCursor();
				ColumnReference[ ] references = toCursorArray( CursorFactory.versionDeleteOperator().getReferences( null));
				versionDeleteCursor.setValues( references,
						new Object[ ] { this.context.getSessionId()}, 1);
				if (versionDeleteCursor.hasRows())
				{
					do
					{
						modifier = (RowModifier) versionDeleteCursor;
						modifier.updateRow( new int[ ] { 4}, new Object[ ] { NullMarker.value});
					}
					while (versionDeleteCursor.next());
				}
				getDeleteCursor();
				references = toCursorArray( CursorFactory.lockCondition().getReferences( null));
				deleteCursor.setValues( references,
						new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
				releaseCursor( deleteCursor);
				valid = false;
				try
				{
					ChainedRowContext ct = ( (ChainedRowContext) this.context);
					ct.getParent().getCache( this.database).setValid( true);
				}
				catch (java.lang.ClassCastException e)
				{
				}
			}
			if (committing)
			{
				Transaction tr = this.context.getSessionState().getTransactionManager().beginTransaction();
				try
				{
					getDeleteVersionCursor();
					ColumnReference[ ] references = toCursorArray( CursorFactory.lockCondition().getReferences( null));
					deleteVersionCursor.setValues( references, new Object[ ]
					{ this.context.getSessionId(), NullMarker.value}, 1);
					finishCursor( tr, deleteVersionCursor);
					getUpdateVersionCursor();
					references = toCursorArray( CursorFactory.updateOperator().getReferences( null));
					updateVersionCursor.setValues( references,
							new Object[ ] { this.context.getSessionId(), NullMarker.value}, 1);
					if (updateVersionCursor.hasRows())
					{
						do
						{
							( (ValueWriter) updateVersionCursor).updateRow( tr, new int[ ] { 4},
									new Object[ ] { NullMarker.value});
						}
						while (updateVersionCursor.next());
					}
					tr.commit();
				}
				catch (DatabaseException e)
				{
					tr.rollback();
					throw e;
				}
			}
			return;
		}
		catch (DatabaseMessageException e)
		{
			DatabaseMessageException wrapped = new DataSystemRuntimeException( "DSE1128", null);
			wrapped.setCause( e);
			throw wrapped;
		}
	}

	/**
	 * Caches the join-operator cursor over the before image; this class only hands it out.
	 */
	public Row getRowCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.joinOperator();
		synchronized (springBrook)
		{
			if (rowCursor != null)
			{
				return rowCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				rowCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(), null, null,
						columnTableName);
			}
		}
		return rowCursor;
	}

	/**
	 * Caches the version-insert operator's cursor over the before image and hands it out as the
	 * scan cursor.
	 */
	public Row getScanCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.versionInsertOperator();
		synchronized (springBrook)
		{
			if (scanCursor != null)
			{
				return scanCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				scanCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(), null,
						null, columnTableName);
			}
		}
		return scanCursor;
	}

	/**
	 * Caches the lock-operator cursor over the before image for callers.
	 */
	public Row getLockCursor() throws DatabaseException
	{
		QueryOperator springBrook = CursorFactory.lockOperator();
		synchronized (springBrook)
		{
			if (lockCursor != null)
			{
				return lockCursor;
			}
			else
			{
				ColumnName columnTableName = new ColumnName();
				columnTableName.setColumnNames( new String[ ] { database.schema, database.table,
						database.catalog});
				lockCursor = springBrook.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(), null, null,
						columnTableName);
			}
		}
		return lockCursor;
	}

	/**
	 * Clears each row the cursor yields within the given transaction; the cursor must implement
	 * ValueWriter and be bound first, and no rows means no calls.
	 */
	private void finishCursor( Transaction transaction, Row cursor) throws DatabaseException
	{
		ValueWriter writer;
		if (cursor.hasRows())
		{
			do
			{
				writer = (ValueWriter) cursor;
				writer.clear( transaction);
			}
			while (cursor.next());
		}
	}

	/**
	 * Same type dispatch as createCursor, but over a caller-supplied source that each builder
	 * casts to TableProxy and points at this table before iterating. A source of another class
	 * makes the cast fail, and types other than 1, 2, 4, 5 and 8 give null.
	 */
	public Row createTableCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, TableMetadata source) throws DatabaseException
	{
		if (context.getType() == 1)
		{
			return (Row) createInsertTableCursor( predicate, order, columnName, columnHolder, source);
		}
		if (context.getType() == 2)
		{
			return createReadTableCursor( predicate, order, columnName, columnHolder, source);
		}
		if (context.getType() == 5)
		{
			return createDeleteTableCursor( predicate, order, columnName, columnHolder, source);
		}
		if (context.getType() == 8)
		{
			return (Row) createFetchTableCursor( predicate, order, columnName, columnHolder, source);
		}
		if (context.getType() == 4)
		{
			return createUpdateTableCursor( predicate, order, columnName, columnHolder, source);
		}
		return null;
	}

	/**
	 * Iterates the proxied source with the predicate plus open condition; unlike
	 * createInsertCursor, the result is not wrapped in a CursorResult.
	 */
	private RowFilterAccess createInsertTableCursor( ConditionExpression predicate, DefaultOrder order,
			String[ ] columnName, ColumnName columnHolder, TableMetadata source) throws DatabaseException
	{
		QueryOperator operator = OperatorBuilder.build( predicate, CursorFactory.openCondition());
		( (TableProxy) source).setTable( (TableMetadata) this.table);
		return operator.createIterator( source, order, columnName, columnHolder);
	}

	/**
	 * First searches the before image for conflict-condition rows, binding the whole id chain as
	 * the value for both parameters, and throws DSE879 if any row comes back. Otherwise it reads
	 * the proxied table with the version condition bound to that chain as a single value.
	 */
	private Row createReadTableCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, TableMetadata source) throws DatabaseException
	{
		ConditionExpression conflictCondition = CursorFactory.conflictCondition();
		QueryOperator conflictOperator = OperatorBuilder.build( predicate, conflictCondition);
		Object[ ] sessionIds = collectParentKeys();
		Row conflicts = conflictOperator.createIterator( ( (UpdatableTableMetadata) this.table).getBeforeImage(), order,
				columnName, columnHolder);
		conflicts.setValues( toCursorArray( conflictCondition.getReferences( null)), new Object[ ] { sessionIds,
				sessionIds}, 1);
		// rows already changed by these sessions may not be read through another table
		if (conflicts.hasRows())
		{
			throw new DatabaseException( "DSE879", (Object[ ]) null);
		}
		ConditionExpression condition = CursorFactory.versionCondition();
		QueryOperator operator = OperatorBuilder.build( predicate, condition);
		( (TableProxy) source).setTable( (TableMetadata) this.table);
		Row cursor = operator.createIterator( source, order, columnName, columnHolder);
		cursor.setValues( toCursorArray( condition.getReferences( null)), new Object[ ] { sessionIds}, 1);
		return cursor;
	}

	/**
	 * Delete mode over a proxy: predicate plus delete condition, bound with the six values from
	 * buildUpdateArgs like the after-image side of createDeleteCursor, without the before-image
	 * merge.
	 */
	public Row createDeleteTableCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, TableMetadata source) throws DatabaseException
	{
		ConditionExpression condition = CursorFactory.deleteCondition();
		Object[ ] values = buildUpdateArgs();
		QueryOperator operator = OperatorBuilder.build( predicate, condition);
		( (TableProxy) source).setTable( (UpdatableTableMetadata) this.table);
		Row cursor = operator.createIterator( source, order, columnName, columnHolder);
		cursor.setValues( toCursorArray( condition.getReferences( null)), values, 1);
		return cursor;
	}

	/**
	 * Fetch mode over a proxy, bound with this session's id only, as in createFetchCursor.
	 */
	public RowFilterAccess createFetchTableCursor( ConditionExpression predicate, DefaultOrder order,
			String[ ] columnName, ColumnName columnHolder, TableMetadata source) throws DatabaseException
	{
		ConditionExpression condition = CursorFactory.fetchCondition();
		Object[ ] values = { context.getSessionId()};
		QueryOperator operator = OperatorBuilder.build( predicate, condition);
		( (TableProxy) source).setTable( (UpdatableTableMetadata) this.table);
		Row cursor = operator.createIterator( source, order, columnName, columnHolder);
		cursor.setValues( toCursorArray( condition.getReferences( null)), values, 1);
		return cursor;
	}

	/**
	 * Update mode over a proxy: predicate plus update condition, bound with the four values from
	 * buildDeleteArgs, whereas createCompositeCursor binds the update condition with the current
	 * version alone.
	 */
	public Row createUpdateTableCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, TableMetadata source) throws DatabaseException
	{
		ConditionExpression condition = CursorFactory.updateCondition();
		Object[ ] values = buildDeleteArgs();
		QueryOperator operator = OperatorBuilder.build( predicate, condition);
		( (TableProxy) source).setTable( (TableMetadata) this.table);
		Row cursor = operator.createIterator( source, order, columnName, columnHolder);
		cursor.setValues( toCursorArray( condition.getReferences( null)), values, 1);
		return cursor;
	}

	/**
	 * Join mode merges an after-image cursor with ordered before-image cursors, as
	 * createDeleteCursor does, with two differences. The after-image side goes through a
	 * ValueCursorSource with the version condition bound to NullMarker and the id chain. The
	 * before-image side binds the whole chain to both composite parameters. The CursorResult keeps
	 * the version condition and those same two values.
	 */
	private Row createJoinCursor( ConditionExpression predicate, DefaultOrder order, String[ ] columnName,
			ColumnName columnHolder, ExecutionContext ec) throws DatabaseException
	{
		Object[ ] sessionIds = collectParentKeys();
		CursorArgs cArgs = new CursorArgs( ( ( UpdatableTableMetadata) this.table).getBeforeImage(), ec);
		ConditionExpression predicate1 = CursorFactory.versionCondition();
		QueryOperator condition1 = OperatorBuilder.build( predicate, predicate1);
		cArgs = new CursorArgs( ( ( UpdatableTableMetadata) this.table).getAfterImage(), ec);
		Row cursor1 = condition1.createIterator( new ValueCursorSource( cArgs), order, columnName,
				columnHolder);
		cursor1.setValues( toCursorArray( predicate1.getReferences( null)), new Object[ ] { NullMarker.value, sessionIds}, 1);
		ConditionExpression mergeCondition = CursorFactory.compositeCondition();
		condition1 = OperatorBuilder.build( predicate, mergeCondition);
		cArgs = new CursorArgs( ( ( UpdatableTableMetadata) this.table).getBeforeImage(), ec);
		OrderedCursorSource cursor2 = new OrderedCursorSource( cArgs);
		Row cursor3 = condition1.createIterator( cursor2, order, columnName, columnHolder);
		cursor3.setValues( toCursorArray( mergeCondition.getReferences( null)), new Object[ ] { sessionIds, sessionIds}, 1);
		Comparator c = cursor2.getComparator();
		ConditionExpression rowCondition = ParameterizedPredicate.parse( " rowId = ? and sessionId = ? ");
		Row cursor = rowCondition.createIterator( cursor2, order, columnName, columnHolder);
		ColumnReference[ ] arr = toCursorArray( rowCondition.getReferences( null));
		return new CursorResult( new CursorWrapper( new MergeCursor( new CursorWrapper( cursor1),
				new CursorWrapper( cursor3
				), new CursorWrapper( cursor), arr, this.context, mergeCondition, c)), predicate1,
				new Object[ ] { NullMarker.value, sessionIds}, CursorFactory.rowIdCondition());
	}

	/**
	 * Lets callers raise or clear the pending-changes flag directly.
	 */
	public void setValid( boolean valid) throws DatabaseException
	{
		this.valid = valid;
	}

	public boolean isValid() throws DatabaseException
	{
		return valid;
	}

	/**
	 * Reports the same value as the mode field, 1.
	 */
	public int getMode() throws DatabaseException
	{
		return 1;
	}

	public void performCommitInParentListener( Object sessionId, Context context) throws DatabaseException
	{
		throw new UnsupportedOperationException( "Method performCommitInParentListener() not yet implemented.");
	}

	/**
	 * Marks the first changed variable-length value as not writable when the row is a
	 * committed version and the record format has such columns.
	 */
	private void protectVariableColumns( RowSet rowset, int[ ] positionArray, Object[ ] updateValues)
			throws DatabaseException
	{
		SerializedRecordFormat format = table.getRecordFormat();
		// Nothing happens when column 1 holds NullMarker or when the record length is zero or
		// less.
		if (!rowset.getValue( 1).equals( NullMarker.value)
				&& format.getRecordLength() > 0)
		{
			for (int c = 0; c < positionArray.length; c++)
			{
				// Only the first variable-length position among the changed columns is handled,
				// and later positions are not examined. The new value at that position must be a
				// BlobData, or the cast throws.
				if (format.isVariableLength( positionArray[ c]))
				{
					( (BlobData) updateValues[ c]).setWritable( false);
					return;
				}
			}
			return;
		}
	}

	public ResultCursorStub deleteVersion( Row row4, Date communicationId) throws DatabaseException
	{
		throw new UnsupportedOperationException( "Method deleteVersion() not yet implemented.");
	}

	public ResultCursorStub updateVersion( Row row4, int[ ] positionArray, Object[ ] updateValues, Date communicationId)
			throws DatabaseException
	{
		throw new UnsupportedOperationException( "Method updateVersion() not yet implemented.");
	}

	public ResultCursorStub insertVersion( int[ ] positionArray, Object[ ] insertValues, Date communicationId)
			throws DatabaseException
	{
		throw new UnsupportedOperationException( "Method insertVersion() not yet implemented.");
	}

	public void setInsert( boolean insert) throws DatabaseException
	{
		throw new UnsupportedOperationException( "Method setInsert() not yet implemented.");
	}

	public void setInsertDelete( boolean insertDelete) throws DatabaseException
	{
		throw new UnsupportedOperationException( "Method setInsertDelete() not yet implemented.");
	}

	public void setDelete( boolean del) throws DatabaseException
	{
		throw new UnsupportedOperationException( "Method setDelete() not yet implemented.");
	}
}
