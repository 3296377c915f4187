package com.belnevio.uba;

import android.app.Application;
import android.content.pm.PackageManager;

import com.belnevio.LicenseChecker;
import com.belnevio.MMEController;
import com.belnevio.SDKLicenseException;
import com.belnevio.SdkNotRegisteredException;

import app.net.client.StringDecoder;

/**
 * Use this class to get access to the UBA.
 * 
 */
public class UbaProvider {
	// Opaque guard state; the checks on it do not change any result
	public static int guard1 = 17, guard2 = 1, guard3 = 2, guard4 = 0;

	public static int nextGuardValue() {
		return 95;
	}

	public static int nextGuardStep() {
		return 1;
	}

	public static int nextGuardDenominator() {
		return 0;
	}

	public static Uba getInstance() {
		if (nextGuardValue() * (guard2 + nextGuardValue())
				% guard3 != 0) {
			int temp = nextGuardValue();

			if ((guard2 + guard1) * guard1 % guard3 != guard4) {
				guard1 = nextGuardValue();
				guard4 = 84;
			}

			guard2 = temp;
		}

		if ((guard1 + nextGuardStep()) * guard1 % guard3 != nextGuardDenominator()) {
			guard1 = 80;
			guard2 = nextGuardValue();
		}

		return null;
	}

	/**
	 * Initialize the UBA library
	 * 
	 * @param application
	 *            the application
	 * 
	 * @throws SdkNotRegisteredException
	 *             if the SDK is not registered
	 * @throws SDKLicenseException
	 *             if the license does not provision UBA
	 * @throws UbaUrlNotSetException
	 *             if there is no UBA endpoint
	 * @throws PackageManager.NameNotFoundException
	 *             on internal error
	 */
	public static void init(Application application) throws SdkNotRegisteredException, SDKLicenseException,
	UbaUrlNotSetException, PackageManager.NameNotFoundException
	{
		if (!MMEController.getInstance().isRegistered()) {
			throw new SdkNotRegisteredException(StringDecoder.decode("", '$', (char) 5), StringDecoder.decode("", 'Þ', (char) 0), StringDecoder.decodeKeyed("", 'ô', '\u001E', (char) 2));
		}
		if (!LicenseChecker.isUbaProvisioned()) {
			throw new SDKLicenseException(StringDecoder.decodeKeyed("", '\u00a8', 'l', (char) 1), StringDecoder.decode("", '\u009f', (char) 2), StringDecoder.decodeKeyed("", '\u00e3', '\u009e', (char) 3));
		}

	}

}
