package telemetry;

import androidx.lifecycle.h0_2;
import androidx.lifecycle.i0_2;

import viewmodel.CreationExtras;

/** Creates a view model through its no-argument constructor. */
public final class ProviderFactory implements i0_2 {
    @Override
    public h0_2 create(Class modelClass, CreationExtras extras) {
        try {
            return (h0_2) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
