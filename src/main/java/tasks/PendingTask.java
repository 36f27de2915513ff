package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A result that arrives later. Listeners run when it completes, or at once when added after;
 * the side doing the work completes it with setResult or setException.
 */
public class PendingTask<T> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public PendingTask<T> addCompleteListener(Consumer<PendingTask<T>> listener) {
        return whenComplete(() -> listener.accept(this));
    }

    public PendingTask<T> addSuccessListener(Consumer<T> listener) {
        return whenComplete(() -> {
            if (isSuccessful()) {
                listener.accept(result);
            }
        });
    }

    public PendingTask<T> addFailureListener(Consumer<Exception> listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.accept(exception);
            }
        });
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
        finish();
    }

    public void setException(Exception exception) {
        this.exception = exception;
        finish();
    }

    private void finish() {
        complete = true;
        for (Runnable listener : waiting) {
            listener.run();
        }
        waiting.clear();
    }

    private PendingTask<T> whenComplete(Runnable listener) {
        if (complete) {
            listener.run();
        } else {
            waiting.add(listener);
        }
        return this;
    }
}
