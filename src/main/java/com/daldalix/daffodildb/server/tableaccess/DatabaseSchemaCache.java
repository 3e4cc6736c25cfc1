/*
 * Lazily builds and caches one TableCache per schema name. getSchema gathers a primary and a
 * secondary SchemaIndexStore, the schema's event handlers and its data dictionary from the four
 * injected factories, wraps them in a SchemaTableCache, and stores it so later calls return the
 * same instance. removeSchema drops the cached entry. Both public methods synchronize on this
 * object.
 */
package com.daldalix.daffodildb.server.tableaccess;

import com.daldalix.daffodildb.comparator.CaseInsensitiveComparator;
import com.daldalix.daffodildb.server.session2.handlers.events.SchemaEventHandlers;
import com.daldalix.daffodildb.server.session2.handlers.events.EventHandlerFactory;
import com.daldalix.daffodildb.server.session2.handlers.constraints.SchemaIndexStore;
import com.daldalix.daffodildb.server.session2.handlers.constraints.IndexStoreFactory;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionaryProvider;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.OrderedMap;

public class DatabaseSchemaCache implements SchemaCache{
	private IndexStoreFactory primaryStoreFactory;
	private IndexStoreFactory secondaryStoreFactory;
	private EventHandlerFactory tableFactory;
	private DataDictionaryProvider dataDictionary;
	/**
	 * Maps schema name to its SchemaTableCache; keys are compared with CaseInsensitiveComparator.
	 */
	private OrderedMap schemas;
	public DatabaseSchemaCache(IndexStoreFactory primaryStoreFactory,IndexStoreFactory secondaryStoreFactory,EventHandlerFactory tableFactory,DataDictionaryProvider dataDictionary) throws
			DatabaseException {
		schemas=new OrderedMap(new CaseInsensitiveComparator());
		this.secondaryStoreFactory=secondaryStoreFactory;
		this.primaryStoreFactory=primaryStoreFactory;
		this.tableFactory=tableFactory;
		this.dataDictionary=dataDictionary;
	}
	/**
	 * Synchronized so the lookup, creation and put act as one step, and two threads asking for the
	 * same new schema get the same cache.
	 */
	public synchronized TableCache getSchema(String schemaName)throws DatabaseException{
		TableCache cache=(TableCache)schemas.get(schemaName);
		if(cache!=null){
			return cache;
		}
		SchemaIndexStore primaryStore=primaryStoreFactory.getSchemaStore(schemaName);
		SchemaIndexStore secondaryStore=secondaryStoreFactory.getSchemaStore(schemaName);
		SchemaEventHandlers table=tableFactory.getSchemaHandlers(schemaName);
		DataDictionary dictionary=dataDictionary.getDataDictionary(schemaName);
		SchemaTableCache schemaTableCache=new SchemaTableCache(primaryStore,secondaryStore,table,dictionary,schemaName);
		schemas.put(schemaName,schemaTableCache);
		return schemaTableCache;
	}

	/**
	 * Only the cache entry and the schema's event handlers are released here; the index store
	 * factories and the data dictionary provider are not called, and the next getSchema builds a
	 * fresh SchemaTableCache.
	 */
	public synchronized void removeSchema(String schemaName)throws DatabaseException{
		schemas.remove(schemaName);
		tableFactory.removeSchemaHandlers(schemaName);
	}
}
