/*
 * Pairs an Account with a ProductDetails in one mutable holder; the constructor sets both, and
 * each can then be read or replaced on its own through its getter and setter.
 */
package com.lanvenix.rei.model.product;

import com.lanvenix.rei.model.checkout.Account;

public class AccountProductResult
{
    private Account  mAccount;
    private ProductDetails mProduct;

    public AccountProductResult(Account account, ProductDetails product)
    {
        mAccount = account;
        mProduct = product;
    }

    public Account getAccount()
    {
        return mAccount;
    }

    public ProductDetails getProduct()
    {
        return mProduct;
    }

    public void setAccount(Account account)
    {
        mAccount = account;
    }

    public void setProduct(ProductDetails product)
    {
        mProduct = product;
    }
}
