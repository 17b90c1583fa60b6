/*
 * A melee mob that chases the player while the player is within sight. Once its center comes
 * within close range, it starts a countdown that ends with the mob replacing itself by an
 * Explosion. Each tick runs the knockback from Mob first, then either pursue (chasing or
 * wandering) or explode, then picks an animation frame. Three timers tie these together:
 * attackTimer above zero switches tick from pursue to explode, chargeTimer drives the grey blink
 * in render, and fleeTimer, set after a blocked step, makes pursue wander instead of chase. Death
 * drops one Gunpowder.
 */
package com.bratevan.tinicraft.entity.mob;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.bratevan.tinicraft.render.AudioManager;
import com.bratevan.tinicraft.render.Renderer;
import com.bratevan.tinicraft.world.GameWorld;
import com.bratevan.tinicraft.entity.effect.DamageText;
import com.bratevan.tinicraft.entity.effect.Explosion;
import com.bratevan.tinicraft.world.entity.misc.ItemDrop;
import com.bratevan.tinicraft.world.item.material.Gunpowder;

public class Creeper extends Mob {
   public Creeper(int x, int y) {
      // Speed 3 and health 12. The tile position is the pixel position divided by 16, so pixel
      // (40, 70) starts on tile (2, 4). The collision rectangle is built as (4, 0, 8, 6).
      super(3, 12, x / 16, y / 16, x, y, new Rectangle(4.0F, 0.0F, 8.0F, 6.0F));
   }

   @Override
   public void tick(GameWorld world) {
      // Knockback runs every tick before movement, so a stunned creeper is still pushed even
      // though pursue is skipped below.
      this.updateKnockback(world);
      // pursue stays skipped while attacking. The only way back to it is for explode to let
      // attackTimer drop to zero once the player leaves close range.
      if (!this.isStunned() && !this.isAttacking()) {
         this.pursue(world);
      }

      // This branch takes over only after pursue has made attackTimer positive. From then on it
      // runs on every tick, not on every second call.
      if (this.isAttacking()) {
         this.explode(world);
      }

      this.animate();
   }

   @Override
   public void render() {
      // Stun is checked before charging, so a hit during the countdown shows red instead of the
      // grey blink. All three branches draw the same frame and flag; only the tint differs.
      if (this.isStunned()) {
         Renderer.applyTint(Renderer.colorRed);
         Renderer.drawMinion(this.getPixelX(), this.getPixelY(), this.getWidth(), this.getHeight(), this.isVisible());
         Renderer.resetColor();
      } else if (this.isCharging()) {
         Renderer.applyTint(Renderer.colorGrey);
         Renderer.drawMinion(this.getPixelX(), this.getPixelY(), this.getWidth(), this.getHeight(), this.isVisible());
         Renderer.resetColor();
      } else {
         Renderer.drawMinion(this.getPixelX(), this.getPixelY(), this.getWidth(), this.getHeight(), this.isVisible());
      }
   }

   @Override
   public void hurt(int damage, GameWorld world, int sourceX, int sourceY) {
      super.hurt(damage, world, sourceX, sourceY);
      // The flee countdown is cleared even when super.hurt ignores the hit because the mob is
      // already stunned. Any damage call therefore sends it back to chasing on its next acting
      // call.
      this.fleeTimer = 0.0F;
   }

   @Override
   protected void onDamaged(GameWorld world, int damage) {
      // The damage number is added for every hit, including the killing one.
      world.getLevel().addEntity(new DamageText(this.getPixelX(), this.getPixelY(), damage, Renderer.colorPale));
      // Mob.hurt has already lowered health. At zero or below, the mob drops a single Gunpowder
      // and removes itself; otherwise one of two hit sounds is picked at random.
      if (this.getHealth() <= 0) {
         AudioManager.playSound(AudioManager.falling6);
         world.getLevel().addEntity(new ItemDrop(new Gunpowder(), this.getPixelX(), this.getPixelY()));
         world.getLevel().removeEntity(this);
      } else if (MathUtils.randomBoolean()) {
         AudioManager.playSound(AudioManager.punch1);
      } else {
         AudioManager.playSound(AudioManager.punch2);
      }

   }

   private void pursue(GameWorld world) {
      // only acts on every second call
      this.skipFrame = !this.skipFrame;
      if (!this.skipFrame) {
         // Distance is measured from center to center in pixels. Take a 16-wide sprite at x 100
         // and a 16-wide player at x 148, with equal center y: that gives 48, inside sightRange 64
         // but outside closeRange 24, so the mob steps toward the player.
         float centerX = (float)this.getPixelX() + (float)this.getSpriteWidth() / 2.0F;
         float centerY = (float)this.getPixelY() + (float)this.getSpriteHeight() / 2.0F;
         float playerCenterX = (float)world.getPlayer().getPixelX() + (float)world.getPlayer().getSpriteWidth() / 2.0F;
         float playerCenterY = (float)world.getPlayer().getPixelY() + (float)world.getPlayer().getSpriteHeight() / 2.0F;
         double dxSquared = Math.pow((double)(centerX - playerCenterX), 2.0D);
         double distance = Math.sqrt(dxSquared + Math.pow((double)(centerY - playerCenterY), 2.0D));
         // Chasing needs the player under 64 pixels away and no flee countdown running; otherwise
         // the else branch wanders.
         if (distance < (double)this.sightRange && !this.isFleeing()) {
            // The step direction uses raw pixel positions, not centers. The x and y checks are
            // independent, so one acting call can move one pixel on each axis, and when both apply
            // the facing ends on the vertical step.
            int dx = world.getPlayer().getPixelX() - this.getPixelX();
            int dy = world.getPlayer().getPixelY() - this.getPixelY();
            if (dx < 0 && distance > (double)this.closeRange) {
               this.setDirection(Creeper.Direction.WEST);
               // tryMove returns true when the step was blocked, so fleeTimer is set from
               // MathUtils.random(fleeChance, 1.0F) only after a blocked step. While fleeTimer stays positive
               // the mob wanders instead of chasing.
               if (this.tryMove(Creeper.Direction.WEST, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            if (dx > 0 && distance > (double)this.closeRange) {
               this.setDirection(Creeper.Direction.EAST);
               if (this.tryMove(Creeper.Direction.EAST, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            if (dy < 0 && distance > (double)this.closeRange) {
               this.setDirection(Creeper.Direction.SOUTH);
               if (this.tryMove(Creeper.Direction.SOUTH, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            if (dy > 0 && distance > (double)this.closeRange) {
               this.setDirection(Creeper.Direction.NORTH);
               if (this.tryMove(Creeper.Direction.NORTH, world)) {
                  this.fleeTimer = MathUtils.random(this.fleeChance, 1.0F);
               }
            }

            // At 24 pixels or less, attackTimer turns positive and the attack starts. walkPhase is
            // zeroed so animate shows a standing frame, and the early return skips the flee
            // countdown.
            if (distance <= (double)this.closeRange) {
               this.attackTimer += Gdx.graphics.getDeltaTime();
               this.walkPhase = 0.0F;
               return;
            }
         } else {
            // wanderX and wanderY each take -1, 0 or 1 and hold across calls until a blocked step
            // clears both. If both come out 0, the mob stands for that call and draws again on the
            // next acting call.
            if (this.wanderX == 0 && this.wanderY == 0) {
               this.wanderX = MathUtils.random(-1, 1);
               this.wanderY = MathUtils.random(-1, 1);
            }

            if (this.wanderX < 0) {
               this.setDirection(Creeper.Direction.WEST);
               if (this.tryMove(Creeper.Direction.WEST, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            } else if (this.wanderX > 0) {
               this.setDirection(Creeper.Direction.EAST);
               if (this.tryMove(Creeper.Direction.EAST, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            }

            // The vertical step comes after the horizontal one. A block on the horizontal step
            // also clears wanderY, which skips the vertical step in the same call.
            if (this.wanderY > 0) {
               this.setDirection(Creeper.Direction.NORTH);
               if (this.tryMove(Creeper.Direction.NORTH, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            } else if (this.wanderY < 0) {
               this.setDirection(Creeper.Direction.SOUTH);
               if (this.tryMove(Creeper.Direction.SOUTH, world)) {
                  this.wanderY = 0;
                  this.wanderX = 0;
               }
            }
         }

         // walkPhase climbs from -0.1 and is set back to -0.1 once past 0.1, so its sign flips the
         // walking frame in animate. It advances only while a wander value is non-zero, and such a
         // value can still be held during a chase.
         if (this.wanderX != 0 || this.wanderY != 0) {
            this.walkPhase += Gdx.graphics.getDeltaTime();
            if (this.walkPhase > 0.1F) {
               this.walkPhase = -0.1F;
            }
         }

         // The countdown advances only on acting calls. With 1/60 second deltas, a fleeTimer of
         // 0.8 needs 48 acting calls, which is 96 ticks or about 1.6 seconds.
         if (this.isFleeing()) {
            this.fleeTimer -= Gdx.graphics.getDeltaTime();
         }
      }

   }

   private void explode(GameWorld world) {
      float centerX = (float)this.getPixelX() + (float)this.getSpriteWidth() / 2.0F;
      float centerY = (float)this.getPixelY() + (float)this.getSpriteHeight() / 2.0F;
      float playerCenterX = (float)world.getPlayer().getPixelX() + (float)world.getPlayer().getSpriteWidth() / 2.0F;
      float playerCenterY = (float)world.getPlayer().getPixelY() + (float)world.getPlayer().getSpriteHeight() / 2.0F;
      double dxSquared = Math.pow((double)(centerX - playerCenterX), 2.0D);
      double distance = Math.sqrt(dxSquared + Math.pow((double)(centerY - playerCenterY), 2.0D));
      // chargeTimer climbs by the frame delta and is set to -0.1 once past 0.1, so isCharging
      // alternates. At 1/60 second per tick it is positive for about 6 ticks and then not positive
      // for about 6, which gives the grey blink.
      this.chargeTimer += Gdx.graphics.getDeltaTime();
      if (this.chargeTimer > 0.1F) {
         this.chargeTimer = -0.1F;
      }

      // While in range the countdown keeps adding, and at 1/60 second per tick the 0.6 threshold
      // is passed after about 36 ticks.
      if (distance <= (double)this.closeRange) {
         this.attackTimer += Gdx.graphics.getDeltaTime();
         // Past 0.6 the mob removes itself and adds an Explosion at its pixel position, offset by
         // half of getBounds().getWidth() and getBounds().getHeight().
         if (this.attackTimer > this.attackThreshold) {
            world.getLevel().removeEntity(this);
            world.getLevel().addEntity(new Explosion((int)((float)this.getPixelX() + this.getBounds().getWidth() / 2.0F), (int)((float)this.getPixelY() + this.getBounds().getHeight() / 2.0F)));
         }
      } else {
         // Out of range the countdown drains at the same rate. Once it is no longer positive, both
         // timers are zeroed, so tick returns to pursue and render drops the grey tint.
         this.attackTimer -= Gdx.graphics.getDeltaTime();
         if (!this.isAttacking()) {
            this.attackTimer = 0.0F;
            this.chargeTimer = 0.0F;
         }
      }

   }

   private void animate() {
      // Each direction passes a frame pair and a flag to setSizeAndVisibility. Moving NORTH or
      // SOUTH keeps one frame and toggles the flag with the sign of walkPhase. Moving WEST or EAST
      // alternates two frames with a fixed flag: true for WEST, false for EAST. Standing uses a
      // third frame.
      switch(this.getDirection()) {
      case NORTH:
         if (this.isMoving()) {
            if (this.walkPhase > 0.0F) {
               this.setSizeAndVisibility(this.alertFrameX, this.alertFrameY, false);
            } else {
               this.setSizeAndVisibility(this.alertFrameX, this.alertFrameY, true);
            }
         } else {
            this.setSizeAndVisibility(this.attackFrameX, this.attackFrameY, false);
         }
         break;
      case SOUTH:
         if (this.isMoving()) {
            if (this.walkPhase > 0.0F) {
               this.setSizeAndVisibility(this.walkFrameX, this.walkFrameY, false);
            } else {
               this.setSizeAndVisibility(this.walkFrameX, this.walkFrameY, true);
            }
         } else {
            this.setSizeAndVisibility(this.idleFrameX, this.idleFrameY, false);
         }
         break;
      case WEST:
         if (this.isMoving()) {
            if (this.walkPhase > 0.0F) {
               this.setSizeAndVisibility(this.fleeFrameX, this.fleeFrameY, true);
            } else {
               this.setSizeAndVisibility(this.hitFrameX, this.hitFrameY, true);
            }
         } else {
            this.setSizeAndVisibility(this.chargeFrameX, this.chargeFrameY, true);
         }
         break;
      case EAST:
         if (this.isMoving()) {
            if (this.walkPhase > 0.0F) {
               this.setSizeAndVisibility(this.fleeFrameX, this.fleeFrameY, false);
            } else {
               this.setSizeAndVisibility(this.hitFrameX, this.hitFrameY, false);
            }
         } else {
            this.setSizeAndVisibility(this.chargeFrameX, this.chargeFrameY, false);
         }
      }

   }

   private boolean isMoving() {
      // Only an exact 0 counts as standing, and pursue sets that on reaching close range; a
      // negative walkPhase still counts as moving.
      return this.walkPhase != 0.0F;
   }

   private boolean isAttacking() {
      return this.attackTimer > 0.0F;
   }

   private boolean isCharging() {
      return this.chargeTimer > 0.0F;
   }

   private boolean isFleeing() {
      return this.fleeTimer > 0.0F;
   }

   /**
    * The wander step held per axis, each -1, 0 or 1.
    */
   private int wanderX;
   private int wanderY;
   private float walkPhase;
   private float chargeTimer;
   private float attackTimer;
   private float fleeTimer;
   private boolean skipFrame;
   /**
    * Number pairs that animate passes to setSizeAndVisibility, one pair per frame.
    */
   private final int idleFrameX = 0;
   private final int idleFrameY = 64;
   private final int walkFrameX = 0;
   private final int walkFrameY = 80;
   private final int attackFrameX = 16;
   private final int attackFrameY = 64;
   private final int alertFrameX = 16;
   private final int alertFrameY = 80;
   private final int chargeFrameX = 32;
   private final int chargeFrameY = 64;
   private final int fleeFrameX = 32;
   private final int fleeFrameY = 80;
   private final int hitFrameX = 48;
   private final int hitFrameY = 80;
   private final float hitDelay = 0.1F;
   private final float wanderInterval = 0.1F;
   /**
    * Seconds of in-range countdown before the explosion.
    */
   private final float attackThreshold = 0.6F;
   /**
    * sightRange and closeRange are center-to-center pixel distances compared in pursue and
    * explode.
    */
   private final int sightRange = 64;
   private final int closeRange = 24;
   /**
    * Lower bound of the random flee duration in seconds; the upper bound is 1.
    */
   private final float fleeChance = 0.5F;
   private final float maxSpeed = 1.0F;
}
