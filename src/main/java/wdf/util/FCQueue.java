package wdf.util;

public class FCQueue {

  public class Node {
    Object data;
    Node link;
  }

  public Node front = null;
  public Node rear = front;
  public int count = 0;

  public boolean enqueue(Object item) {
     //allocate a new node to hold the item
    Node temp = new Node();
    temp.data = item;
    temp.link = null;

     //add to the end of the queue;
    if (isEmpty()) {
      front=temp; //if queue is empty
    }
    else { // otherwise
      rear.link=temp;  //add to the end
    }
    rear = temp;
    count++;
    return true;
  }

  public Object dequeue() {

     //initialize the item to be returned
    Object item;

     //if queue is empty, return null
    if (isEmpty()) {
      item = null;
    }
     //otherwise, remove front node and return data
    else {
        item = front.data;
        front=front.link;
        count--;
    }
    return item;
  }

  public boolean isEmpty() {
     //the queue is empty when count is zero
    if (count == 0) return true;
    else return false;  // otherwise, it is not
  }

  public boolean isFull() {
    return false;
  }

  public int length() {
    return count;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    for( Node index = front; index != null; index = index.link )
      sb.append( index.data.toString() + " \n" );

    return sb.toString();
  }

}
