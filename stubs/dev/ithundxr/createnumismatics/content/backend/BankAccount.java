// Stand-in for the Create: Numismatics bank account, holding a balance in Spurs.
package dev.ithundxr.createnumismatics.content.backend;

public class BankAccount {
    private int balance;

    public BankAccount(int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    /** False, and no change, when the balance is short. */
    public boolean deduct(int amount) {
        if (amount > balance) {
            return false;
        }
        balance -= amount;
        return true;
    }

    public void deposit(int amount) {
        balance += amount;
    }
}
