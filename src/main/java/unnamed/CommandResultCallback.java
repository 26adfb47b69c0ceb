/*
 * Single-method callback that receives the Error object describing the outcome of a command run.
 */
package unnamed;

import com.termux.shared.errors.Error;

/**
 * QTermux.executeCMD 的结果回调
 */
public interface CommandResultCallback {
    void onResult(Error result);
}
