package com.renvivio.client.scan.support.seedmodel;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
final class OreTrial {
   /**
    * Tri-state results used throughout: 0 no, 1 yes, 2 maybe. CERTAIN and POSSIBLE share the
    * values of YES and MAYBE, so both sets are stored in the same byte maps.
    */
   static final byte NO = 0;
   static final byte YES = 1;
   static final byte MAYBE = 2;
   static final byte CERTAIN = 1;
   static final byte POSSIBLE = 2;
   /**
    * Both limits can be overridden with system properties. They cap how many random branches are
    * carried between veins and how many branch attempts are made in total.
    */
   static final int MAX_STATES = Integer.getInteger("kid21.oreStates", 1024);
   static final int MAX_WORK = Integer.getInteger("kid21.oreWork", 30000);
   static final int MIN_Y = -64;
   static final int MAX_Y = 319;
   private static final int[][] SIDES = new int[][]{{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

   private OreTrial() {
   }

   /**
    * Replays one ore feature for a chunk while the random stream may split into several possible
    * states. The result marks a position CERTAIN only if every branch of a vein placed ore there
    * for sure, and POSSIBLE if any branch may have touched it.
    */
   static OreTrial.Chain run(OreRecipe spec, int cx, int cz, OreTrial.World world) {
      GenRandom stream = new GenRandom();
      // Seeding starts from the chunk's block corner, for example chunk 3 gives block 48, then
      // mixes in the feature index and step.
      stream.setFeatureSeed(stream.setDecorationSeed(world.seed(), cx << 4, cz << 4), spec.index(), spec.step());
      OreTrial.Chain out = new OreTrial.Chain(spec, cx, cz);
      int veins = spec.sampleCount(stream);
      List<GenRandom> states = new ArrayList();
      states.add(stream);
      Long2ByteOpenHashMap known = out.writes;
      Long2ByteOpenHashMap trial = new Long2ByteOpenHashMap();
      int work = 0;

      for (int i = 0; i < veins; i++) {
         List<GenRandom> next = new ArrayList(states.size() + 2);
         Long2ByteOpenHashMap possible = new Long2ByteOpenHashMap();
         LongOpenHashSet certain = null;

         for (GenRandom branch : states) {
            trial.clear();
            attempt(spec, cx, cz, world, branch, known, trial, next);
            LongOpenHashSet hits = new LongOpenHashSet();
            ObjectIterator<Long2ByteMap.Entry> trialEntries = trial.long2ByteEntrySet().fastIterator();

            while (trialEntries.hasNext()) {
               Long2ByteMap.Entry entry = trialEntries.next();
               possible.put(entry.getLongKey(), OreTrial.POSSIBLE);
               if (entry.getByteValue() == 1) {
                  hits.add(entry.getLongKey());
               }
            }

            // only positions hit by every branch are certain
            if (certain == null) {
               certain = hits;
            } else {
               certain.retainAll(hits);
            }
         }

         // POSSIBLE is written before CERTAIN so positions certain in this vein overwrite their
         // own POSSIBLE mark. A certain mark from an earlier vein is never lowered.
         ObjectIterator<Long2ByteMap.Entry> possibleEntries = possible.long2ByteEntrySet().fastIterator();

         while (possibleEntries.hasNext()) {
            long p = possibleEntries.next().getLongKey();
            if (known.get(p) != 1) {
               known.put(p, OreTrial.POSSIBLE);
            }
         }

         if (certain != null) {
            LongIterator certainPositions = certain.iterator();

            while (certainPositions.hasNext()) {
               long p = certainPositions.next();
               known.put(p, OreTrial.CERTAIN);
            }
         }

         // Work counts branch attempts, not placed blocks.
         work += states.size();
         states = distinct(next);
         // The cut-off only applies while veins remain, so fogFrom is always a vein index that was
         // not simulated.
         if ((states.size() > MAX_STATES || work > MAX_WORK) && i + 1 < veins) {
            out.fogFrom = i + 1;
            break;
         }
      }

      return out;
   }

   private static void attempt(
      OreRecipe spec,
      int cx,
      int cz,
      OreTrial.World world,
      GenRandom rng,
      Long2ByteOpenHashMap known,
      Long2ByteOpenHashMap hit,
      List<GenRandom> survivors
   ) {
      // The draw order here (x, z, y, angle, two y offsets) must stay as it is. If the biome check
      // fails, the three draws already taken still advance the branch.
      int ox = rng.nextInt(16) + (cx << 4);
      int oz = rng.nextInt(16) + (cz << 4);
      int oy = spec.sampleY(rng);
      if (!world.inBiome(spec, ox, oy, oz)) {
         survivors.add(rng);
      } else {
         int size = spec.size();
         float angle = rng.nextFloat() * (float) Math.PI;
         float reach = size / 8.0F;
         // Example: size 8 gives reach 1.0 and scan ceil(1.0)=1, so bxz=4 and byz=6. Size 16 gives
         // reach 2 and scan ceil(1.5)=2, so bxz=8 and byz=8.
         int scan = class_3532.method_15386((size / 16.0F * 2.0F + 1.0F) / 2.0F);
         double xa = ox + Math.sin(angle) * reach;
         double xb = ox - Math.sin(angle) * reach;
         double za = oz + Math.cos(angle) * reach;
         double zb = oz - Math.cos(angle) * reach;
         double ya = oy + rng.nextInt(3) - 2;
         double yb = oy + rng.nextInt(3) - 2;
         int bx0 = ox - class_3532.method_15386(reach) - scan;
         int by0 = oy - 2 - scan;
         int bz0 = oz - class_3532.method_15386(reach) - scan;
         int bxz = 2 * (class_3532.method_15386(reach) + scan);
         int byz = 2 * (2 + scan);
         byte gate = gate(world, by0, bx0, bz0, bxz);
         if (gate == 0) {
            survivors.add(rng);
         } else {
            // an uncertain gate keeps an untouched copy for the branch where the vein is skipped
            if (gate == 2) {
               survivors.add(rng.copy());
            }

            // The branch that continues here records its blocks as maybe when the gate was
            // uncertain.
            doPlace(spec, cx, cz, world, rng, known, hit, gate == 2, xa, xb, za, zb, ya, yb, bx0, by0, bz0, bxz, byz, survivors);
         }
      }
   }

   /**
    * Returns 1 as soon as one column in the inclusive (bxz+1)² square certainly reaches y0.
    * Returns 2 if some column only might reach it, and 0 if none does.
    */
   private static byte gate(OreTrial.World world, int y0, int x0, int z0, int bxz) {
      boolean maybe = false;

      for (int x = x0; x <= x0 + bxz; x++) {
         for (int z = z0; z <= z0 + bxz; z++) {
            if (y0 <= world.gateLow(x, z)) {
               return 1;
            }

            if (y0 <= world.gateHigh(x, z)) {
               maybe = true;
            }
         }
      }

      return (byte)(maybe ? 2 : 0);
   }

   private static void doPlace(
      OreRecipe spec,
      int cx,
      int cz,
      OreTrial.World world,
      GenRandom rng,
      Long2ByteOpenHashMap known,
      Long2ByteOpenHashMap hit,
      boolean partial,
      double xa,
      double xb,
      double za,
      double zb,
      double ya,
      double yb,
      int x0,
      int y0,
      int z0,
      int bxz,
      int byz,
      List<GenRandom> survivors
   ) {
      int size = spec.size();
      // Four doubles per sphere: centre x, y, z and radius.
      double[] spheres = new double[size * 4];

      for (int i = 0; i < size; i++) {
         float t = (float) i / size;
         double x = class_3532.method_16436(t, xa, xb);
         double y = class_3532.method_16436(t, ya, yb);
         double z = class_3532.method_16436(t, za, zb);
         double wide = rng.nextDouble() * size / 16.0;
         // The radius peaks mid-vein. With wide 1.0, t=0 gives 1.0 and t=0.5 gives 1.5.
         double r = ((class_3532.method_15374((float) Math.PI * t) + 1.0F) * wide + 1.0) / 2.0;
         spheres[i * 4] = x;
         spheres[i * 4 + 1] = y;
         spheres[i * 4 + 2] = z;
         spheres[i * 4 + 3] = r;
      }

      // drop spheres fully contained in another one
      for (int ix = 0; ix < size - 1; ix++) {
         if (!(spheres[ix * 4 + 3] <= 0.0)) {
            for (int jx = ix + 1; jx < size; jx++) {
               if (!(spheres[jx * 4 + 3] <= 0.0)) {
                  double dx = spheres[ix * 4] - spheres[jx * 4];
                  double dy = spheres[ix * 4 + 1] - spheres[jx * 4 + 1];
                  double dz = spheres[ix * 4 + 2] - spheres[jx * 4 + 2];
                  double dr = spheres[ix * 4 + 3] - spheres[jx * 4 + 3];
                  // A squared radius gap larger than the squared centre distance means the smaller
                  // sphere lies inside the larger one. It is marked with -1, and real radii are
                  // never below 0.5.
                  if (dr * dr > dx * dx + dy * dy + dz * dz) {
                     if (dr > 0.0) {
                        spheres[jx * 4 + 3] = -1.0;
                     } else {
                        spheres[ix * 4 + 3] = -1.0;
                     }
                  }
               }
            }
         }
      }

      boolean terrain = spec.drawsOnTerrain();
      float skip = spec.discard();
      boolean rock = StockBlock.isBase(spec.kind());
      GenRandom fork = terrain ? rng.copy() : null;
      int draws = 0;
      int forks = 0;
      boolean streamUnknown = false;
      // Each cell is handled once across all overlapping spheres, so no block consumes more than
      // one discard draw.
      BitSet seen = new BitSet(bxz * byz * bxz);

      for (int i = 0; i < size; i++) {
         double r = spheres[i * 4 + 3];
         if (!(r < 0.0)) {
            double sx = spheres[i * 4];
            double sy = spheres[i * 4 + 1];
            double sz = spheres[i * 4 + 2];
            int ax = Math.max(class_3532.method_15357(sx - r), x0);
            int ay = Math.max(class_3532.method_15357(sy - r), y0);
            int az = Math.max(class_3532.method_15357(sz - r), z0);
            int bx = Math.max(class_3532.method_15357(sx + r), ax);
            int by = Math.max(class_3532.method_15357(sy + r), ay);
            int bz = Math.max(class_3532.method_15357(sz + r), az);

            for (int x = ax; x <= bx; x++) {
               double dx = (x + 0.5 - sx) / r;
               if (!(dx * dx >= 1.0)) {
                  for (int y = ay; y <= by; y++) {
                     double dy = (y + 0.5 - sy) / r;
                     if (!(dx * dx + dy * dy >= 1.0)) {
                        for (int z = az; z <= bz; z++) {
                           double dz = (z + 0.5 - sz) / r;
                           if (!(dx * dx + dy * dy + dz * dz >= 1.0) && y >= MIN_Y && y <= MAX_Y) {
                              int gx = x - x0;
                              int gy = y - y0;
                              int gz = z - z0;
                              int cell = gx + gy * bxz + gz * bxz * byz;
                              if (!seen.get(cell)) {
                                 seen.set(cell);
                                 // Only the 3×3 chunks around the origin chunk are recorded.
                                 // fogBox clamps to the same area.
                                 if (Math.abs((x >> 4) - cx) <= 1 && Math.abs((z >> 4) - cz) <= 1) {
                                    long key = class_2338.method_10064(x, y, z);
                                    byte base = baseNow(world, known, rock, x, y, z, key);
                                    if (base != 0) {
                                       if (base == 2) {
                                          if (terrain) {
                                             // When the base block is uncertain, it is unknown
                                             // whether a discard draw was taken. After the first
                                             // such block the stream position is unknown, so later
                                             // blocks stop drawing and rely only on the air check.
                                             forks++;
                                             streamUnknown = true;
                                          }

                                          hit.put(key, (byte)2);
                                       } else {
                                          byte outcome;
                                          if (skip <= 0.0F) {
                                             outcome = 1;
                                          } else if (skip >= 1.0F) {
                                             outcome = clearOfAir(world, known, x, y, z);
                                          } else {
                                             draws++;
                                             if (!streamUnknown) {
                                                // A draw below skip does not reject outright; the
                                                // block still lands if no neighbour is air.
                                                outcome = rng.nextFloat() >= skip ? 1 : clearOfAir(world, known, x, y, z);
                                             } else {
                                                outcome = (byte)(clearOfAir(world, known, x, y, z) == 1 ? 1 : 2);
                                             }
                                          }

                                          if (outcome == 1) {
                                             hit.put(key, (byte)(partial ? 2 : 1));
                                          } else if (outcome == 2) {
                                             hit.put(key, (byte)2);
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      if (!terrain) {
         survivors.add(rng);
      } else {
         // one branch per possible number of extra random draws
         for (int i = 0; i <= forks; i++) {
            GenRandom b = i == forks ? fork : fork.copy();
            b.skip(draws + i);
            survivors.add(b);
         }
      }
   }

   private static byte baseNow(OreTrial.World world, Long2ByteOpenHashMap known, boolean rock, int x, int y, int z, long key) {
      // For non-base ore, a certain earlier write means the block is already ore and cannot be
      // replaced. A possible write leaves it uncertain. Base-kind ore ignores earlier writes and
      // asks the world.
      byte write = known.get(key);
      if (write != 0 && !rock) {
         return (byte)(write == 1 ? 0 : 2);
      }

      return world.base(x, y, z);
   }

   private static byte clearOfAir(OreTrial.World world, Long2ByteOpenHashMap known, int x, int y, int z) {
      boolean possible = false;

      for (int[] side : SIDES) {
         int nx = x + side[0];
         int ny = y + side[1];
         int nz = z + side[2];
         // A neighbour outside the height range counts as exposed.
         if (ny < MIN_Y || ny > MAX_Y) {
            return 0;
         }

         // Neighbours already certain to be ore are not air and are skipped.
         if (known.get(class_2338.method_10064(nx, ny, nz)) != 1) {
            byte a = world.air(nx, ny, nz);
            if (a == 1) {
               return 0;
            }

            if (a == 2) {
               possible = true;
            }
         }
      }

      return (byte)(possible ? 2 : 1);
   }

   private static List<GenRandom> distinct(List<GenRandom> branches) {
      if (branches.size() <= 1) {
         return branches;
      } else {
         // Buckets by stateHash, then compares full state, so a hash collision never merges
         // different branches.
         Map<Long, List<GenRandom>> seen = new HashMap();
         List<GenRandom> pruned = new ArrayList(branches.size());

         for (GenRandom r : branches) {
            List<GenRandom> bucket = seen.computeIfAbsent(r.stateHash(), k -> new ArrayList<>(1));
            boolean dup = false;

            for (GenRandom have : bucket) {
               if (have.sameState(r)) {
                  dup = true;
                  break;
               }
            }

            if (!dup) {
               bucket.add(r);
               pruned.add(r);
            }
         }

         return pruned;
      }
   }

   @Environment(EnvType.CLIENT)
   static final class Chain {
      final OreRecipe spec;
      final int chunkX;
      final int chunkZ;
      final Long2ByteOpenHashMap writes = new Long2ByteOpenHashMap();
      /**
       * -1 means every vein was simulated. Otherwise it is the first vein that was not simulated.
       */
      int fogFrom = -1;

      Chain(OreRecipe spec, int chunkX, int chunkZ) {
         this.spec = spec;
         this.chunkX = chunkX;
         this.chunkZ = chunkZ;
      }

      boolean fogged() {
         return this.fogFrom >= 0;
      }

      /**
       * Returns an inclusive box {x0,y0,z0,x1,y1,z1}, capped horizontally at one neighbouring
       * chunk and vertically at -64..319. Example: chunk 2 with halfWidth 20 gives
       * x0=max(12,16)=16 and x1=min(67,63)=63.
       */
      int[] fogBox() {
         int bxz = this.spec.halfWidth();
         int byz = this.spec.reach();
         int bx0 = this.chunkX << 4;
         int bz0 = this.chunkZ << 4;
         int x0 = Math.max(bx0 - bxz, bx0 - 16);
         int y0 = Math.max(Math.min(this.spec.yMin(), this.spec.yMax()) - 2 - byz, MIN_Y);
         int z0 = Math.max(bz0 - bxz, bz0 - 16);
         int x1 = Math.min(bx0 + 15 + bxz, bx0 + 31);
         int y1 = Math.min(Math.max(this.spec.yMin(), this.spec.yMax()) + 2 + byz, MAX_Y);
         int z1 = Math.min(bz0 + 15 + bxz, bz0 + 31);
         return new int[]{x0, y0, z0, x1, y1, z1};
      }
   }

   @Environment(EnvType.CLIENT)
   interface World {
      long seed();

      int gateLow(int x, int z);

      int gateHigh(int x, int z);

      byte base(int x, int y, int z);

      byte air(int x, int y, int z);

      boolean inBiome(OreRecipe recipe, int x, int y, int z);
   }
}
