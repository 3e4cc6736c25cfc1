/*
 * Server-side RMI object that answers questions about one table by delegating each call to the
 * _TableInformation it was built with. listColumns and getRemarks print any failure and rethrow it
 * as RemoteException. The other methods return the delegate's value directly and let its
 * exceptions propagate unchanged.
 */
package com.daldalix.rmi.a;

import com.daldalix.daffodildb.server.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._IndexInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TableInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TriggerInformation;
import com.daldalix.rmi.api.RemoteTableInformation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

public class RemoteTableInformationImpl extends UnicastRemoteObject implements RemoteTableInformation
{
	/**
	 * Set once by the constructor and shared by all methods. It may be null, which the unwrapped
	 * methods surface as a NullPointerException.
	 */
	_TableInformation tableInformation;

	/**
	 * UnicastRemoteObject's constructor runs first and exports this object, which is why this
	 * constructor declares RemoteException.
	 */
	public RemoteTableInformationImpl(_TableInformation tableInformation) throws RemoteException
	{
		this.tableInformation = tableInformation;
	}

	/**
	 * Any exception, including NullPointerException when tableInformation is null, is printed and
	 * passed to the client as a RemoteException.
	 */
	public ArrayList listColumns() throws RemoteException
	{
		try
		{
			if (tableInformation != null)
			{
			}
			if (tableInformation == null)
			{
			}
			return tableInformation.getAllColumns();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RemoteException("Unable to list columns", e);
		}
	}

	/**
	 * Failures are handled the same way as in listColumns: the exception is printed and passed on
	 * as a RemoteException.
	 */
	public String getRemarks() throws RemoteException
	{
		try
		{
			if (tableInformation != null)
			{
			}
			if (tableInformation == null)
			{
			}
			return tableInformation.getRemarks();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RemoteException("Unable to get remarks", e);
		}

	}

	/**
	 * Unlike listColumns, failures here are not wrapped. Exceptions from the delegate, including a
	 * NullPointerException for a null tableInformation, reach the RMI runtime exactly as thrown.
	 */
	public ArrayList listIndexes() throws RemoteException
	{
		return tableInformation.getAllIndexes();

	}

	public ArrayList listTriggers() throws RemoteException
	{
		return tableInformation.getAllTriggers();

	}

	public ArrayList listConstraints() throws RemoteException
	{
		return tableInformation.getAllConstraints();

	}

	public _ColumnsInformation getColumnsInformation() throws RemoteException
	{
		return tableInformation.getColumnInformation();

	}

	public _IndexInformation getIndexInformation() throws RemoteException
	{
		return tableInformation.getIndexInformation();

	}

	public _TriggerInformation getTriggerInformation() throws RemoteException
	{
		return tableInformation.getTriggerInformation();

	}

	public _ConstraintInformation getConstraintInformation() throws RemoteException
	{
		return tableInformation.getConstraintInformation();

	}

	public String getSchema() throws RemoteException
	{
		return tableInformation.getSchema();

	}

	public String getCatalog() throws RemoteException
	{
		return tableInformation.getCatalog();

	}

	/**
	 * The owner is taken from getSchema on the delegate, so this returns the same value as
	 * getSchema().
	 */
	public String getOwner() throws RemoteException
	{
		return tableInformation.getSchema();

	}

	public String getTableName() throws RemoteException
	{
		return tableInformation.getName();

	}

	public String getTableType() throws RemoteException
	{
		return tableInformation.getType();

	}


}
