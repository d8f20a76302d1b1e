/*
 * Builds a view model reflectively and ignores the creation extras.
 */
package telemetry;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelFactory;

import viewmodel.CreationExtras;

/** Creates a view model through its no-argument constructor. */
public final class ProviderFactory implements ViewModelFactory {
    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        try {
            return (ViewModel) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A reflective failure, such as no no-argument constructor or one that cannot be
            // accessed, becomes an unchecked RuntimeException that keeps the cause.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
