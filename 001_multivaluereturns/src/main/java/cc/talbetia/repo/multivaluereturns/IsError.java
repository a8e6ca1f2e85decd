/*
 * Declares a one-method interface that reports, through isError, whether an object represents an
 * error.
 */
package cc.talbetia.repo.multivaluereturns;

public @FunctionalInterface interface IsError {

    boolean isError();
}
