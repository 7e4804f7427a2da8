package com.evtevex.android.util;

import android.net.http.SslCertificate;

import java.security.cert.X509Certificate;

public final class SslErrorInfo {
   private static int errorA = 0;
   private static int errorB = 1;
   private static int errorC = 2;
   private static int errorD = 3;
   private static int errorE = 4;
   private SslCertificate certificate;
   private int errors;

   private SslErrorInfo(int error, SslCertificate certificate) {
      this.addError(error);
      this.certificate = certificate;
   }

   private SslErrorInfo(int error, X509Certificate certificate) {
      this.addError(error);
      this.certificate = new SslCertificate(certificate);
   }

   private SslCertificate getCertificate() {
      return this.certificate;
   }

   // 有効なエラー番号ならビットを立てる
   private boolean addError(int error) {
      // Only 0 to 3 set a bit, so errorE (4) and negative values are rejected and return false.
      // For example, error 2 sets bit 0b100.
      boolean valid = error >= 0 && error < 4;
      if(valid) {
         this.errors = 1 << error | this.errors;
      }

      return valid;
   }

   private int getPrimaryError() {
      int error;
      if(this.errors != 0) {
         // Scans from bit 3 down, so the highest recorded error wins. With no bits set it falls
         // through and returns errorA (0).
         for(error = errorD; error >= 0; --error) {
            if((this.errors & 1 << error) != 0) {
               return error;
            }
         }
      }

      error = errorA;
      return error;
   }

   private boolean hasError(int error) {
      // Applies the same 0 to 3 range as addError, so out-of-range values report false instead of
      // testing an unrelated bit.
      boolean valid = error >= 0 && error < 4;
      if(!valid) {
         return false;
      }

      return (this.errors & 1 << error) != 0;
   }

   @Override
   public final String toString() {
      return "primary error: " + this.getPrimaryError() + " certificate: " + this.certificate;
   }
}
