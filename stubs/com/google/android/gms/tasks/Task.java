// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): an operation's outcome.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
