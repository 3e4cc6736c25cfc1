package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;

/**
 * Marker interface for table plans; it declares no methods of its own.
 */
public interface MarkerPlan extends TablePlan {}
