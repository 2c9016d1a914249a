/*
 * Runs the application with elevated rights through the SU library, then shows the main window on
 * the Event Dispatch Thread. main passes this instance, a SuperUserApplication, to SU.run; its
 * run(String[]) only queues MainFrameFundeWeb.ver() and returns 0 without waiting for the window.
 */
package org.um.atica.fundeweb;

import com.vnetpublishing.java.suapp.SU;
import com.vnetpublishing.java.suapp.SuperUserApplication;
import com.vnetpublishing.java.suapp.exception.SudoNotSuccessfulException;

import java.awt.EventQueue;
import java.util.logging.Logger;

import org.um.atica.fundeweb.visual.MainFrameFundeWeb;

/**
 * Main class, only access to main frame on Event Dispatch Thread.<br>
 *
 */
public class MainFundeWeb implements SuperUserApplication {

	private static Logger log = Logger.getLogger(MainFundeWeb.class.getName());

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		MainFundeWeb application = new MainFundeWeb();
		// daemon is set only when the process already has superuser rights; debug is set in every
		// case.
		if (SU.isSuperUser()) {
			SU.daemon = true;
		}
		SU.debug = true;
		try {
			SU.run(application, new String[] {});
		} catch (SudoNotSuccessfulException e) {
			e.printStackTrace();
			log.severe(e.getMessage());
		}

	}

	public int run(String[] args) {
		log.info("RUN AS ADMIN! YAY!");
		try {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					MainFrameFundeWeb.ver();
				}
			});

		} catch (Throwable t) {
			log.severe(t.getMessage());
			t.printStackTrace();
		}
		return 0;
	}
}
