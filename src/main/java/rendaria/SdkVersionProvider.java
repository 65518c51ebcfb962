/*
 * Returns a fixed version string compiled into the class.
 */
package rendaria;

public class SdkVersionProvider implements VersionProvider {

    @Override
    public String getVersion() {
        return "5.02.03";
    }
}
