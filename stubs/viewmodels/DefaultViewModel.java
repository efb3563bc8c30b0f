/*
 * Stand-in for a renamed third-party piece: a view model that holds nothing.
 */
package viewmodels;

import androidx.lifecycle.ViewModel;

public final class DefaultViewModel extends ViewModel {
}
