package reactive.core;

public interface Pipe<T, R> extends Subscriber<T>, Publisher<R> {
}
