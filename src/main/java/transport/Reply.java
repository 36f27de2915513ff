package transport;

public class Reply {
    public interface Listener<T> {
        void onReply(T response);
    }
}
