/*
 * Lazily creates and caches one TableOperations per table of a single schema. getTable assembles a
 * TableAccessor from the schema's event handlers, its primary and secondary index stores and the
 * table's column defaults, while getViewTable wraps only the event handler in an
 * UnsupportedTableAccessor. Both share one map keyed by the table's unqualified identifier.
 * dropTable and removeTable clear that entry and release the table's event handler and both index
 * handlers.
 */
package com.daldalix.daffodildb.server.tableaccess;

import com.daldalix.daffodildb.server.session2.handlers.events.SchemaEventHandlers;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEventHandler;
import com.daldalix.daffodildb.server.session2.handlers.constraints.SchemaIndexStore;
import com.daldalix.daffodildb.server.session2.handlers.constraints.IndexHandler;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnDefaults;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.TreeMap;

public class SchemaTableCache implements TableCache{
	private SchemaEventHandlers tableFactory;
	private SchemaIndexStore primaryStoreFactory;
	private SchemaIndexStore secondaryStoreFactory;
	private String schemaName;
	/**
	 * Keyed by tableName.getIdentifier() under String.CASE_INSENSITIVE_ORDER, so "Orders" and
	 * "ORDERS" resolve to the same accessor.
	 */
	private TreeMap tables=new TreeMap(String.CASE_INSENSITIVE_ORDER);
	private DataDictionary dataDictionary;
	public SchemaTableCache(SchemaIndexStore primaryStoreFactory,SchemaIndexStore secondaryStoreFactory,SchemaEventHandlers tableFactory,DataDictionary dataDictionary,String schemaName)throws DatabaseException{
		this.tableFactory=tableFactory;
		this.secondaryStoreFactory=secondaryStoreFactory;
		this.primaryStoreFactory=primaryStoreFactory;
		this.dataDictionary=dataDictionary;
		this.schemaName=schemaName;
	}
	/**
	 * Returns any cached entry no matter how it was made: if a name was first requested through
	 * getViewTable, this returns that UnsupportedTableAccessor rather than building a
	 * TableAccessor.
	 */
	public synchronized TableOperations getTable(QualifiedIdentifier tableName)throws DatabaseException{
		TableOperations tableOperations=(TableOperations)tables.get(tableName.getIdentifier());
		if(tableOperations!=null){
			return tableOperations;
		}
		TableEventHandler rowLocker=tableFactory.getTableHandler(tableName);
		IndexHandler secondaryIndex=secondaryStoreFactory.getIndexHandler(tableName);
		IndexHandler primaryIndex=primaryStoreFactory.getIndexHandler(tableName);
		ColumnDefaults defaults=dataDictionary.getColumnDefaults(tableName);
		tableOperations=new TableAccessor(rowLocker,primaryIndex,secondaryIndex,defaults,tableName);
		tables.put(tableName.getIdentifier(),tableOperations);
		return tableOperations;
	}

	/**
	 * Views get only the event handler, with no index handlers or column defaults, so writes
	 * through the result fire events without touching storage.
	 */
	public synchronized TableOperations getViewTable(QualifiedIdentifier tableName)throws DatabaseException{
		TableOperations tableOperations=(TableOperations)tables.get(tableName.getIdentifier());
		if(tableOperations!=null){
			return tableOperations;
		}
		TableEventHandler rowLocker=tableFactory.getTableHandler(tableName);
		tableOperations=new UnsupportedTableAccessor(rowLocker,tableName);
		tables.put(tableName.getIdentifier(),tableOperations);
		return tableOperations;
	}
	/**
	 * Evicts the accessor and releases its event handler and both index handlers; the next
	 * getTable rebuilds all of them from the stores.
	 */
	public synchronized void dropTable(QualifiedIdentifier tableName)throws DatabaseException{
		tables.remove(tableName.getIdentifier());
		tableFactory.removeTableHandler(tableName);
		primaryStoreFactory.removeIndexHandler(tableName);
		secondaryStoreFactory.removeIndexHandler(tableName);
	}
	/**
	 * Performs the same four releases as dropTable.
	 */
	public synchronized void removeTable(QualifiedIdentifier tableName)throws DatabaseException{
		tables.remove(tableName.getIdentifier());
		tableFactory.removeTableHandler(tableName);
		primaryStoreFactory.removeIndexHandler(tableName);
		secondaryStoreFactory.removeIndexHandler(tableName);
	}

}
