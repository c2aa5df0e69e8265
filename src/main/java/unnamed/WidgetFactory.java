package unnamed;

public final class WidgetFactory {
	public static Source create(ValueProvider valueClosure) {
		// Each call wraps the provider in a new SynchronizedLazy.
		return new SynchronizedLazy(valueClosure);
	}
}
