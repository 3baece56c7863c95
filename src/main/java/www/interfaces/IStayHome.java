/*
 * Contract for objects that store and return an integer stay id.
 */
package www.interfaces;

public interface IStayHome {

    void setStayId(int stayId);

    int getStayId();

}
