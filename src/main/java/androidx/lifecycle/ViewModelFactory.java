/*
 * Declares one method that makes a view model from a class and creation extras.
 */
package androidx.lifecycle;

import viewmodel.CreationExtras;

/** Creates view models. */
public interface ViewModelFactory {
    ViewModel create(Class modelClass, CreationExtras extras);
}
