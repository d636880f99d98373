package app.function;

public interface BinaryFunction {
    Object apply(Object first, Object second);
}
