// Stand-in for Google Play services' tasks (com.google.android.gms.tasks), which no registry serves:
// a task completes once, and its listeners run on completion, or at once when it is already done.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    void complete(TResult result, Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.complete = true;
        this.result = result;
        this.exception = exception;
        List<OnCompleteListener<TResult>> pending = new ArrayList<>(listeners);
        listeners.clear();
        for (OnCompleteListener<TResult> listener : pending) listener.onComplete(this);
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) listener.onComplete(this);
        else listeners.add(listener);
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (task.isSuccessful()) listener.onSuccess(task.result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (!task.isSuccessful()) listener.onFailure(task.exception);
            }
        });
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            final Continuation<TResult, Task<TContinuationResult>> continuation) {
        final TaskCompletionSource<TContinuationResult> next = new TaskCompletionSource<>();
        addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                Task<TContinuationResult> following;
                try {
                    following = continuation.then(task);
                } catch (Exception e) {
                    next.setException(e);
                    return;
                }
                following.addOnCompleteListener(new OnCompleteListener<TContinuationResult>() {
                    @Override
                    public void onComplete(Task<TContinuationResult> done) {
                        if (done.isSuccessful()) next.setResult(done.result);
                        else next.setException(done.exception);
                    }
                });
            }
        });
        return next.getTask();
    }

    /** What getResult() throws for a failed task. */
    public static class RuntimeExecutionException extends RuntimeException {
        public RuntimeExecutionException(Throwable cause) {
            super(cause);
        }
    }
}
