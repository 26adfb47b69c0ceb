package unnamed;

import androidx.databinding.ViewDataBinding;

/**
 * Every hook is optional; by default every binding is bound and the callbacks do nothing.
 */
public abstract class BindingCallback<T extends ViewDataBinding> {

    public boolean shouldBind(T binding) {
        return true;
    }

    public void onUnbind(T binding) {
    }

    public void onBind(T binding) {
    }

}
