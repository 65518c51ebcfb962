/*
 * Records and reports whether on-boarding has been completed.
 */
package rendaria;

public interface OnBoardingStorage {

    void markOnBoardingComplete();

    boolean isOnBoardingComplete();

}
