/*
 * Hands a stored instance to AppUtils.unregisterDevice on whichever thread runs it. The settings
 * notifications switch starts it on a new Thread with mode 0 when the switch is turned off and
 * isInstanceInUse reports false. It catches Throwable, not only Exception, so no failure ends that
 * thread with an uncaught error.
 */
package app.admin.internal;

import app.util.AppUtils;

// Every mode unregisters the instance; a failure is only handed to wrapException.
public final class InstanceSyncTask implements Runnable {
    public final Instance instance;
    public final int mode;

    public InstanceSyncTask(Object owner, Instance instance, int mode) {
        this.mode = mode;
        this.instance = instance;
    }

    @Override
    public final void run() {
        Instance instance = this.instance;
        switch (this.mode) {
            case 0:
                try {
                    AppUtils.unregisterDevice(instance);
                    break;
                } catch (Throwable th) {
                    // run() then returns normally, unless wrapException itself throws.
                    AppUtils.wrapException(th);
                    break;
                }
            case 1:
                try {
                    AppUtils.unregisterDevice(instance);
                    break;
                } catch (Throwable th) {
                    AppUtils.wrapException(th);
                    break;
                }
            default:
                try {
                    AppUtils.unregisterDevice(instance);
                    break;
                } catch (Throwable th) {
                    AppUtils.wrapException(th);
                    break;
                }
        }
    }
}
