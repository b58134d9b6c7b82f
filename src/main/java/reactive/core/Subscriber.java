package reactive.core;

public interface Subscriber<T> {

    void onSubscribe(Subscription s);

    void onNext(T item);

    void onError(Throwable throwable);

    void onComplete();
}
