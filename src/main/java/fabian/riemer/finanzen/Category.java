package fabian.riemer.finanzen;

/**
 * One category with its color and the sum of its transactions in the queried range.
 */
public class Category {
    private final int id;
    private final String name;
    private final String color;
    private final double sum;

    public Category(int pId, String pName, String pColor, double pSum) {
        id = pId;
        name = pName;
        color = pColor;
        sum = pSum;
    }

    public int getId() {return id;}
    public String getName() {return name;}
    public String getColor() {return color;}
    public double getSum() {return sum;}
}
