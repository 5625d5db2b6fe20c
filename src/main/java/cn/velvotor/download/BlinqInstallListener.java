/*
 * Callback for a package being installed or uninstalled, identified by its package name.
 */
package cn.velvotor.download;

public interface BlinqInstallListener {
    void onInstall(String packageName);

    void onUninstall(String packageName);
}
