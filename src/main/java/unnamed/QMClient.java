/*
 * Sends quiz requests to a fixed servlet address and reads the replies in order from the returned
 * ObjectStreamer. The requests register a user, check a question set, load a question set and send
 * answers. Each request is a Vector that starts with the header from buildRequest, differs by an
 * action byte and ends with action-specific arguments. Failures are rethrown through
 * ServiceException.wrap with a per-operation code. Question sets are read from a bundled resource
 * when one exists and fetched from the server only otherwise.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

public final class QMClient extends BaseClient {public final ObjectStreamer createStreamer () {return new DefaultStreamer();}
	/**
	 * The header order is fixed: 4, the action (1 register, 2 load set, 3 send answers, 4 check),
	 * the session token, then the user id.
	 */
	private static Vector buildRequest (Session userData, byte action) {
		Vector args = new Vector();
		args.addElement (new Integer (4));
		args.addElement (new Byte (action));
		args.addElement (userData.token);
		args.addElement (new Integer (Session.getUserId()));
		return args;
	}

	public final void registerUser (final Session userData) throws ProtocolException, ServiceException {
	    try {
			String userName = Session.getUserName();

			Vector sysProps = new Vector();
			addSystemProperty (sysProps, "platform");
			addSystemProperty (sysProps, "profiles");
			addSystemProperty (sysProps, "configuration");
			addSystemProperty (sysProps, "locale");
			addSystemProperty (sysProps, "encoding");
			addSystemProperty (sysProps, "hostname");

			String method = "Register user " + userName;
			Vector args = QMClient.buildRequest (userData, (byte)1);
			args.addElement (userName);
			args.addElement (sysProps);
			args.addElement ("");
			screen.showMessage ("Registering user");	// UI access
			ObjectStreamer s = sendRequest (method,
				"http://quiz.example/tilapp/servlet/com.fenverel.server.qm.QMServlet?AppControl=Data",
				args);
			// The reply is read in the order it was sent: first the new token, stored in the
			// session, then the user id.
			userData.token = (String) s.readObject();
			Session.setUserId (s.readInt());
	    } catch (Exception e) {
	    	throw ServiceException.wrap (10004, e);
	    	}
		}

	/**
	 * Sends only properties the device defines, each as "name=value", looked up under the
	 * microedition. prefix.
	 */
	private static void addSystemProperty (Vector sysProps, String propName) {
		String sysProp;
		if (((sysProp = System.getProperty ("microedition." + propName)) != null))
			sysProps.addElement (propName + "=" + sysProp); }

	public final Object checkValid (final Session userData, final QuestionSet qSet) throws ServiceException {
	    try {
			Object result = null;
			int	questionSet = qSet.id;
			String method = "Check Valid " + questionSet;
			Vector args = buildRequest (userData, (byte)4);
			args.addElement (new Integer (questionSet));
			args.addElement (qSet.key);
			ObjectStreamer s = sendRequest (method,
					"http://quiz.example/tilapp/servlet/com.fenverel.server.qm.QMServlet?AppControl=Data",
					args);
			// A leading status of 0 means success; any other status fails the call with code 3002.
			boolean ok = s.readInt() == 0;
			if (ok) {
				// A reply whose extra object can't be read still counts as valid, and the method
				// returns null.
				try {
					result = s.readObject();
				} catch (Exception e) {
				}
			} else throw new Exception ("Not OK");
			return result;
	    } catch (Exception e) {
	    	throw ServiceException.wrap (3002, e);
	    	}
		}

	public final QuestionSet loadQuestionSet (final Session session) throws Exception {
	    try {
		int questionSet = session.questionSetId;
		QuestionSet qSet = null;
		InputStream in = null;
		// A set id of 26, for example, looks for /qs/qs26.dat on the classpath.
		String fName = "/qs/qs" + questionSet + ".dat";
		try {
			if ((in = getClass().getResourceAsStream (fName)) != null) {
				ObjectStreamer copy = createStreamer();
				copy.setInput (readAll (in));
				qSet = (QuestionSet) copy.readObject();
			} 
		} finally {
			// Closes the resource stream even when decoding fails.
			if (in != null) in.close();
		}

		if (qSet == null) {	// Not bundled as a resource: download from server
			String method = "Load Question Set " + questionSet;
			Vector args = buildRequest (session, (byte)2);
			args.addElement (new Integer (questionSet));
			screen.showMessage ("Loading questions");		// UI access
			ObjectStreamer s = sendRequest (method,
				"http://quiz.example/tilapp/servlet/com.fenverel.server.qm.QMServlet?AppControl=Data",
				args);
			qSet = (QuestionSet) s.readObject();
		}
		return qSet;
	    } catch (Exception e) {
	    	throw ServiceException.wrap (3002, e);
	    	}
		}

	public final Vector sendAnswers (final Session session, final AnswerSet answers, final TimestampedOutput timeStamps, final String qsName) throws ServiceException {
	    try {
			Object result = null;
			boolean ok = false;
			int questionSet = session.questionSetId;
			String method = "Send Answers " + questionSet;
			Vector args = buildRequest (session, (byte)3);
			args.addElement (new Integer (questionSet));
			args.addElement (answers);
			args.addElement (timeStamps.toByteArray());		// Convert to byte array
			screen.showMessage (qsName);		// UI access
			ObjectStreamer s = sendRequest (method,
				"http://quiz.example/tilapp/servlet/com.fenverel.server.qm.QMServlet?AppControl=Data",
				args);
			// Same reply shape as checkValid, except the value after the status must be a Vector.
			// Otherwise the cast fails and is rethrown through wrap with code 3002.
			ok = s.readInt() == 0;
			if (ok) {
				result = s.readObject();
			} else throw new Exception ("Not OK");
			return (Vector) result;
	    } catch (Exception e) {
	    	throw ServiceException.wrap (3002, e);
	    	}
		}
	}
