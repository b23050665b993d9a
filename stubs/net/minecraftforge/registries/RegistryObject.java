// Stand-in for Forge's registry object, filled at registration.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    T value;

    @Override
    public T get() {
        return Objects.requireNonNull(value, "Registry Object not present");
    }

    public boolean isPresent() {
        return value != null;
    }
}
