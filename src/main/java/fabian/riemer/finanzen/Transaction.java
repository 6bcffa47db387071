/*
 * Holds one stored transaction as immutable values: id, signed cost, category name, description,
 * time in milliseconds and repeat value.
 */
package fabian.riemer.finanzen;

/**
 * One row of the transactions table, joined with the name of its category.
 */
public class Transaction {
    private final int id;
    private final double cost;
    private final String cat;
    private final String desc;
    private final long time;
    /**
     * Zero for a one-off entry; in the tests a repeating template holds a positive day count and
     * each of its copies holds the negative of it.
     */
    private final int repeat;

    public Transaction(int pId, double pCost, String pCat, String pDesc, long pTime, int pRepeat) {
        id = pId;
        cost = pCost;
        cat = pCat;
        desc = pDesc;
        time = pTime;
        repeat = pRepeat;
    }

    public int getId() {return id;}
    public double getCost() {return cost;}
    public String getCat() {return cat;}
    public String getDesc() {return desc;}
    public long getTime() {return time;}
    public int getRepeat() {return repeat;}
}
