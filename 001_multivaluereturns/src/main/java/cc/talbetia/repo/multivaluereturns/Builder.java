/*
 * Declares a one-method interface that produces a value of type T on each call to build, so a
 * lambda can implement it.
 */
package cc.talbetia.repo.multivaluereturns;

@FunctionalInterface interface Builder<T> {
    T build();
}
