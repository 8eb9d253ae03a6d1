/*
 * Holds HTTP POST requests open as long-poll listeners. doPost registers the calling thread under
 * the "subject" parameter in two places: a map from subject to thread list, which is published to
 * the servlet context, and that subject's listener queue, as a request-and-thread entry. It then
 * sleeps for up to ten seconds. In both outcomes the response body is the request's "event"
 * attribute, or "no event" when none was set. init must run before any POST, because it creates
 * the map.
 */
package wdf.servlets;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wdf.dataobject.BUObject;
import wdf.util.FCQueue;
import wdf.util.FCQueueManager;

public class AjaxListenerServlet extends HttpServlet {
	/**
	 * Maps a subject string to a synchronized list of waiting threads. Being a WeakHashMap, it
	 * lets an entry go once the key string is no longer strongly referenced elsewhere, so a
	 * subject's list can disappear between calls.
	 */
	private static Map subjectMap=null;	 
	public void destroy() {
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
							throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
		out.println("<HTML>");
		out.println("  <HEAD><TITLE>A Servlet</TITLE></HEAD>");
		out.println("  <BODY>");
		out.print("    This is ");
		out.print(this.getClass());
		out.println(", using the GET method");
		out.println("  </BODY>");
		out.println("</HTML>");
		out.flush();
		out.close();
	}

	/**
	 * Registers the current thread for the subject, waits, then answers with the event that
	 * wakeUpThread set on this request.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
							throws ServletException, IOException {	
		String event="";
		String subject = request.getParameter("subject");
		response.setCharacterEncoding("UTF-8");
		try{
			addObserver(subject);
			addContext(subjectMap);
			// queued where BaseController.wakeUpThread looks for waiting requests
			FCQueueManager queueManager = FCQueueManager.getQueueManager();
			if (!queueManager.hasListenerQueue(subject)) queueManager.addListenerQueue(subject);
			BUObject waiting = new BUObject();
			waiting.set("request", request);
			waiting.set("thread", Thread.currentThread());
			queueManager.getListenerQueue(subject).enqueue(waiting);
			// An interrupt during this sleep throws InterruptedException and jumps straight to the
			// catch, which skips the queue cleanup below. A full ten-second wait falls through to
			// the cleanup.
			Thread.sleep(10000);						
			// not woken: take this request out of the queue so that no later event interrupts its thread
			FCQueue queue = queueManager.getListenerQueue(subject);
			// Rotates the queue once: each entry present at the start is dequeued, then
			// re-enqueued unless it is this request's own BUObject, compared by identity.
			for (int n = queue.length(); n > 0; n--) {
				Object entry = queue.dequeue();
				if (entry != waiting) queue.enqueue(entry);
			}
			removeObserver(subject);
			event = (String)request.getAttribute("event");
			event = (event==null)?"no event":event;
			PrintWriter out = response.getWriter();
			out.print(event);
	        out.flush();
			out.close();
		}catch(Exception e){
			event = (String)request.getAttribute("event");
			event = (event==null)?"no event":event;
			PrintWriter out = response.getWriter();
			out.print(event);
	        out.flush();
			out.close();
		}

	}
	/**
	 * Synchronized on the servlet, so two first listeners for one subject cannot each create a
	 * list and overwrite the other's. A thread registered twice appears twice in the list.
	 */
	public synchronized void addObserver(String subject){
	    if(subjectMap.get(subject)!=null) 
	    {
			((List)subjectMap.get(subject)).add(Thread.currentThread());
	    }
	    else 
	    {	        	
			List threadPools = Collections.synchronizedList(new ArrayList());			
			threadPools.add(Thread.currentThread()); 
			subjectMap.put(subject,threadPools); 
	    }
System.err.println("addObserver : "+subjectMap);	
	}
	/**
	 * Removes one occurrence of the current thread. The subject's list stays in the map even after
	 * it becomes empty.
	 */
	public void removeObserver(String subject){
		if(subjectMap.get(subject)!=null){
			((List)subjectMap.get(subject)).remove(Thread.currentThread());
		}else{
		 	System.err.println("There is no subject : "+subject);
		}
	} 
	/**
	 * initialize
	 */ 
	public void init() throws ServletException{ 
		subjectMap = Collections.synchronizedMap(new WeakHashMap());
	}	
	 
	public void addContext(Map subjectMap){
		getServletContext().setAttribute("subjectMap", subjectMap);		
	}
	
	/**
	 * notify requires the monitor of this servlet instance, which the synchronized modifier holds;
	 * it wakes one thread waiting on that monitor.
	 */
	public synchronized void notifyThread(){
		notify();
	}
}
