package app.tracking;

/**
 * 平面上的一个点 (x, y)，PolygonGeofence 的多边形顶点.
 */
public class ContactPresenter {

    private double x;
    private double y;

    public ContactPresenter(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
