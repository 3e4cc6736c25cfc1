package com.daldalix.daffodildb.server.expression2;

/**
 * The term after the minus sign of a SubtractionExpression: a numeric value expression itself.
 */
public interface Term extends NumericValueExpression {
}
