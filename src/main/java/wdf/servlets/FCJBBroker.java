package wdf.servlets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wdf.control.FCTransactionServiceController;
import wdf.util.FCUtilities;
import wdf.util.FCWrapperObject;

/**
 * The broker that FCSocket posts to: reads the class name, the method name and the arguments,
 * runs the call in a transaction and answers with the wrapped, serialized result.
 */
public class FCJBBroker extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		List<Object> call = new ArrayList<Object>();
		try {
			byte[] body = (byte[]) filtered(request.getInputStream()).readObject();
			ObjectInputStream in = filtered(new ByteArrayInputStream(body));
			while (true) {
				try {
					call.add(in.readObject());
				} catch (java.io.EOFException end) {
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
		Object result = new FCTransactionServiceController().processNonRequest((String) call.get(0), (String) call.get(1),
				call.subList(2, call.size()).toArray());

		response.setContentType("application/octet-stream");
		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		out.writeObject(FCWrapperObject.wrapThis(FCUtilities.objectToByteArray(result)));
		out.flush();
	}

	private static ObjectInputStream filtered(InputStream stream) throws IOException {
		return new ObjectInputStream(stream) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!FCHttpServlet.isStreamClassAllowed(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "class not accepted");
				}
				return super.resolveClass(desc);
			}
		};
	}
}
