package reactive.core;

public interface Subscription {
    void request(long n);

    void cancel();
}
