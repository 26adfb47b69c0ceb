package unnamed;

import androidx.databinding.OnRebindCallback;
import androidx.databinding.ViewDataBinding;

/**
 * Every hook is optional; by default every binding is bound and the callbacks do nothing.
 * Registered with ViewDataBinding.addOnRebindCallback: shouldBind before a rebind, onUnbind when
 * shouldBind refused it, onBind after it.
 */
public abstract class BindingCallback<T extends ViewDataBinding> extends OnRebindCallback<T> {

    @Override
    public boolean onPreBind(T binding) {
        return shouldBind(binding);
    }

    @Override
    public void onCanceled(T binding) {
        onUnbind(binding);
    }

    @Override
    public void onBound(T binding) {
        onBind(binding);
    }

    public boolean shouldBind(T binding) {
        return true;
    }

    public void onUnbind(T binding) {
    }

    public void onBind(T binding) {
    }

}
